package com.seltarel.jbxxl.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.model.sound.SoundManager;
import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.dialog.QueenCardDialog;
import com.seltarel.jbxxl.dialog.SettingDialog;
import com.seltarel.jbxxl.dialog.SignInDialog;
import com.seltarel.jbxxl.dialog.StoreDialog;
import com.seltarel.jbxxl.game.GameState2;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.gds.sign.SignChecker;
import com.tallbigup.android.gds.signin.SignInRecord;
import com.tallbigup.buffett.PayCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The lobby's jobs, through LobbyActivity as the program starts it. Taps are screen pixels on the
 * 480x800 design screen, given to the lobby's GameView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LobbyJobsTest {
	static final String FROM_NOTIFY = "com.tallbigup.android.gds.FROM_NOTIFY";
	ActivityController<LobbyActivity> controller;
	LobbyActivity activity;

	/** This app's lobby is the running task, as the foreground checks ask. */
	static void onTop() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, LobbyActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Before
	public void setUp() {
		onTop();
		MenuButtons.enabled = true;
		GameConfig.putInt("play_rounds", 4);
		GameConfig.putInt("user_gold", 0);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	void start(Intent intent) {
		controller = Robolectric.buildActivity(LobbyActivity.class, intent).setup();
		activity = controller.get();
		idle(600);
	}

	/** Starts the lobby on a day already signed, so no sign-in dialog comes up. */
	void startSigned() {
		SignInRecord.recordSignIn(RuntimeEnvironment.getApplication());
		start(null);
	}

	void tap(int x, int y) {
		View view = activity.findViewById(R.id.game_lobby);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Answers the pay dialog that is up: confirmed, and paid or not. */
	static void pay(boolean paid) {
		if (paid) {
			PayCenter.answerNextPayment(0);
		}
		((AlertDialog) shown()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	static InteractiveEntity root(LobbyActivity activity) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gameEngine"), "root");
	}

	@Test
	public void lobbyIsDrawnAndAnimated() {
		startSigned();
		GameEngine.pauseAll();
		InteractiveEntity root = root(activity);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Set<Integer> table = new HashSet<Integer>();
		int[] row = new int[480];
		// A little more than one 4.5 s cycle of the table animation
		for (int i = 0; i < 20; i++) {
			root.update(0.25f);
			root.draw(canvas);
			bitmap.getPixels(row, 0, 480, 0, 300, 480, 1);
			table.add(Arrays.hashCode(row));
		}
		assertTrue(table.size() > 1);
		// The menu is drawn over the background
		assertTrue(bitmap.getPixel(240, 487) != bitmap.getPixel(5, 400));
	}

	@Test
	public void firstRoundsStartTheGameAndTheMenuStartsItAfterwards() {
		GameConfig.putInt("play_rounds", 0);
		start(null);
		assertEquals(JbxxlGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(240, 487);
		assertEquals(JbxxlGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The menu waits until the game hands control back
		tap(240, 598);
		assertNull(shown());
		MenuButtons.gameLaunched = true;
		GameEngine.pauseAll();
		root(activity).update(0.05f);
		tap(240, 598);
		assertTrue(shown() instanceof StoreDialog);
	}

	@Test
	public void signInIsShownUntilTheDayIsClaimed() {
		start(null);
		SignInDialog dialog = (SignInDialog) shown();
		dialog.findViewById(R.id.sign_in_get).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1000, GameState2.userGold);
		assertEquals(1000, GameConfig.getInt("user_gold"));
		assertTrue(SignChecker.isSigned(activity));
		controller.pause().resume();
		idle(600);
		assertNull(shown());
	}

	@Test
	public void storeBuysWithGoldAnswersPaidItemsUnpaidAndShowsTheCounts() {
		GameConfig.putInt("user_gold", 500);
		startSigned();
		tap(240, 598);
		StoreDialog store = (StoreDialog) shown();
		ListView list = (ListView) store.findViewById(R.id.store_view);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals(100, GameConfig.getInt("user_gold"));
		assertEquals(1, GameConfig.getInt("bombTimes"));
		shadowOf(list).populateItems();
		assertEquals("1", ((TextView) list.getChildAt(4).findViewById(R.id.store_prop_num)).getText().toString());
		// The gold pack is paid for; the stand-in answers unpaid
		list.performItemClick(list.getChildAt(0), 0, 0);
		pay(false);
		assertEquals(100, GameState2.userGold);
		store.findViewById(R.id.store_close_btn).performClick();
		assertFalse(store.isShowing());
		GameEngine.pauseAll();
		root(activity).update(0.05f);
		assertTrue(MenuButtons.enabled);
	}

	@Test
	public void queenCardIsBoughtThenClaimedOnceAndUpgraded() throws Exception {
		GameConfig.putInt("currentSlaveNum", 3);
		GameConfig.setSlaveMessage("奴隶被主人派去挑大粪，不怕苦不怕累赚取N金币");
		startSigned();
		tap(225, 700);
		pay(true);
		assertEquals(1, GameConfig.getInt("queenCardIndex"));
		QueenCardDialog card = (QueenCardDialog) shown();
		assertEquals("20", ((TextView) card.findViewById(R.id.max_slave_num)).getText().toString());
		card.findViewById(R.id.get_gold).performClick();
		assertEquals(1500, GameConfig.getInt("user_gold"));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.get_gold).getVisibility());
		// Paid items are asked for at most once in 3 s
		Thread.sleep(3000);
		idle(300);
		card.findViewById(R.id.upgrade_queen_card).performClick();
		pay(true);
		assertEquals(2, GameConfig.getInt("queenCardIndex"));
		assertEquals("40", ((TextView) card.findViewById(R.id.max_slave_num)).getText().toString());
	}

	@Test
	public void settingsOpenAndClose() {
		startSigned();
		tap(343, 47);
		SettingDialog settings = (SettingDialog) shown();
		settings.findViewById(R.id.setting_close_btn).performClick();
		assertFalse(settings.isShowing());
	}

	@Test
	public void soundToggleSwitchesSoundAndMusicTogether() {
		startSigned();
		tap(433, 47);
		assertFalse(SoundManager.getInstance().isSoundEnabled());
		assertFalse(SoundManager.getInstance().isMusicEnabled());
		tap(433, 47);
		assertTrue(SoundManager.getInstance().isSoundEnabled());
		assertTrue(SoundManager.getInstance().isMusicEnabled());
	}

	@Test
	public void moreGamesAnswerOnlyOnceTheSwitchIsOn() {
		startSigned();
		tap(253, 47);
		assertEquals(0, ShadowToast.shownToastCount());
		JbxxlApplication.getInstance().setReady();
		tap(253, 47);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void notificationStartGivesTheBonus() {
		SignInRecord.recordSignIn(RuntimeEnvironment.getApplication());
		start(new Intent().putExtra(FROM_NOTIFY, true));
		assertEquals(2000, GameState2.userGold);
	}

	@Test
	public void backKeySavesGoldAndCancelStays() {
		startSigned();
		GameState2.userGold = 700;
		activity.onBackPressed();
		idle(100);
		AlertDialog prompt = (AlertDialog) shown();
		assertEquals(700, GameConfig.getInt("user_gold"));
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
	}
}
