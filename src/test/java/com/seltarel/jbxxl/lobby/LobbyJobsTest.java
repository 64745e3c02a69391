/*
 * Drives the lobby screen's features end to end: drawing, starting the game, daily sign-in, the
 * store, queen cards, settings, music, more-games, the notification bonus and the back-key exit.
 * Each test starts the lobby with startSigned or start. It then acts through screen taps, dialog
 * buttons and activity callbacks, and checks the saved GameConfig values, GameState fields and the
 * dialog on show. Where a check needs a frame, the test pauses the engines and updates the root
 * entity itself, so the check does not race the engine thread.
 */
package com.seltarel.jbxxl.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.model.sound.SoundManager;
import com.moregame.sdk.MoreGameSwitch;
import com.android.model.sound.aidl.MusicPlayer;
import com.android.model.sound.aidl.MusicPlayerStub;
import com.android.model.sound.service.MusicPlayService;
import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.dialog.QueenCardDialog;
import com.seltarel.jbxxl.dialog.SettingDialog;
import com.seltarel.jbxxl.dialog.SignInDialog;
import com.seltarel.jbxxl.dialog.StoreDialog;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.gds.sign.SignChecker;
import com.tallbigup.android.gds.signin.SignInRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The lobby's jobs, through LobbyActivity as the program starts it. Taps are screen pixels on the
 * 480x800 design screen, given to the lobby's GameView.
 */
public class LobbyJobsTest extends LobbyTestBase {

	@Test
	public void lobbyIsDrawnAndAnimated() {
		startSigned();
		// With the engines paused, frames come only from the updates below.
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
			// One row at y 300 is sampled each frame, and differing hashes show that the table
			// moved.
			bitmap.getPixels(row, 0, 480, 0, 300, 480, 1);
			table.add(Arrays.hashCode(row));
		}
		assertTrue(table.size() > 1);
		// The menu is drawn over the background
		assertTrue(bitmap.getPixel(240, 487) != bitmap.getPixel(5, 400));
	}

	@Test
	public void firstRoundsStartTheGameAndTheMenuStartsItAfterwards() {
		// With no played rounds, the lobby starts the game by itself as soon as it opens.
		GameConfig.putInt("play_rounds", 0);
		start(null);
		assertEquals(JbxxlGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(240, 487);
		assertEquals(JbxxlGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The menu waits until the game hands control back
		tap(240, 598);
		assertNull(shown());
		// The menu reads gameLaunched on an update, so one frame is run by hand before the store
		// tap is tried again.
		MenuButtons.gameLaunched = true;
		GameEngine.pauseAll();
		root(activity).update(0.05f);
		tap(240, 598);
		assertTrue(shown() instanceof StoreDialog);
	}

	@Test
	public void signInIsShownUntilTheDayIsClaimed() {
		// start without a sign-in record shows the sign-in dialog first.
		start(null);
		SignInDialog dialog = (SignInDialog) shown();
		dialog.findViewById(R.id.sign_in_get).performClick();
		// Claiming closes the dialog, credits 1000 both in play and in storage, and marks the day
		// as signed.
		assertFalse(dialog.isShowing());
		assertEquals(1000, GameState.userGold);
		assertEquals(1000, GameConfig.getInt("user_gold"));
		assertTrue(SignChecker.isSigned(activity));
		// Pausing and resuming, then 600 ms of idle, give the lobby the chance to show the dialog
		// again, and it must not.
		controller.pause().resume();
		idle(600);
		assertNull(shown());
	}

	@Test
	public void storeBuysWithGoldAndShowsTheCounts() {
		GameConfig.putInt("user_gold", 500);
		startSigned();
		tap(240, 598);
		StoreDialog store = (StoreDialog) shown();
		ListView list = (ListView) store.findViewById(R.id.store_view);
		shadowOf(list).populateItems();
		// Item 4 costs 400 of the 500 gold and adds one bomb.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals(100, GameConfig.getInt("user_gold"));
		assertEquals(1, GameConfig.getInt("bombTimes"));
		// The rows are bound again so they show the new count.
		shadowOf(list).populateItems();
		assertEquals("1", ((TextView) list.getChildAt(4).findViewById(R.id.store_prop_num)).getText().toString());
		store.findViewById(R.id.store_close_btn).performClick();
		assertFalse(store.isShowing());
		// Closing the store enables the menu again only after a frame.
		GameEngine.pauseAll();
		root(activity).update(0.05f);
		assertTrue(MenuButtons.enabled);
	}

	@Test
	public void queenCardIsBoughtThenClaimedOnceAndUpgraded() throws Exception {
		GameConfig.putInt("currentSlaveNum", 3);
		GameConfig.setSlaveMessage("奴隶被主人派去挑大粪，不怕苦不怕累赚取N金币");
		startSigned();
		// Tapping the queen card button and paying buys card 1, whose cap is 20 slaves.
		tap(225, 700);
		pay(true);
		assertEquals(1, GameConfig.getInt("queenCardIndex"));
		QueenCardDialog card = (QueenCardDialog) shown();
		assertEquals("20", ((TextView) card.findViewById(R.id.max_slave_num)).getText().toString());
		// Claiming with 3 slaves saves 1500 gold and hides the claim button, so the same claim
		// can't be made twice.
		card.findViewById(R.id.get_gold).performClick();
		assertEquals(1500, GameConfig.getInt("user_gold"));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.get_gold).getVisibility());
		// Paid items are asked for at most once in 3 s
		Thread.sleep(3000);
		idle(300);
		// Upgrading pays again and moves to card 2, which raises the cap to 40.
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
	public void musicPausesBehindOtherAppsAndFollowsTheSoundToggle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host's media decoder, as a phone has: every track lasts ten seconds.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(10000, 0);
			}
		});
		// The service is created here and its binder registered, so the lobby's bindService for
		// this action gets this player.
		ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();
		Intent bind = new Intent("com.seltarel.xxxbs.service.MusicPlayService.AIDLAction").setPackage(app.getPackageName());
		MusicPlayer player = MusicPlayerStub.asInterface(service.get().onBind(bind));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MusicPlayService.class), player.asBinder());
		try {
			startSigned();
			// The player reports 1 while music plays and 3 once it stops. Both the sound toggle
			// and leaving the app move it between the two.
			assertEquals(1, player.getState());
			tap(433, 47);
			assertFalse(SoundManager.getInstance().isMusicEnabled());
			assertEquals(3, player.getState());
			tap(433, 47);
			assertTrue(SoundManager.getInstance().isMusicEnabled());
			assertEquals(1, player.getState());
			// With the launcher on top, the pause counts as leaving the app and music stops. Once
			// the lobby is back on top, resume starts it again.
			onTop(new ComponentName("com.android.launcher", "com.android.launcher2.Launcher"));
			controller.pause();
			idle(100);
			assertEquals(3, player.getState());
			onTop(new ComponentName(app, LobbyActivity.class));
			controller.resume();
			idle(100);
			assertEquals(1, player.getState());
		} finally {
			// The service is destroyed even when the test fails, so its player does not carry over
			// into other tests.
			service.destroy();
		}
	}

	@Test
	public void moreGamesAnswerOnlyOnceTheSwitchIsOn() {
		startSigned();
		tap(253, 47);
		// While the switch is off, the more-games tap does nothing.
		assertEquals(0, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
		// The switch is on only while the lobby starts and is turned off again in finally. The
		// later tap still answers, so the lobby keeps what it saw at start.
		MoreGameSwitch.setOn(true);
		try {
			startSigned();
		} finally {
			MoreGameSwitch.setOn(false);
		}
		tap(253, 47);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void notificationStartGivesTheBonus() {
		// The day is recorded as signed, so no sign-in gold is mixed in, and the notification
		// extra alone gives 2000.
		SignInRecord.recordSignIn(RuntimeEnvironment.getApplication());
		start(new Intent().putExtra(FROM_NOTIFY, true));
		assertEquals(2000, GameState.userGold);
	}

	@Test
	public void backKeySavesGoldCancelStaysAndExitEnds() {
		startSigned();
		GameState.userGold = 700;
		activity.onBackPressed();
		idle(100);
		AlertDialog prompt = (AlertDialog) shown();
		// Back opens the exit prompt and saves the gold in play at once, before any choice is
		// made.
		assertEquals(700, GameConfig.getInt("user_gold"));
		// Cancel closes the prompt and leaves the lobby running.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		idle(100);
		// System.exit would end the test JVM, so this security manager turns it into an exception
		// that carries the status. Every other check is allowed, so the manager can be removed
		// again afterwards.
		SecurityManager exitGuard = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitGuard);
		try {
			((AlertDialog) shown()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(100);
			fail("exit should end the program");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// isExiting is static, so it is read, then reset before the assert, so a failure can't
		// leave it set for later tests.
		boolean enginesStopped = GameEngine.isExiting;
		GameEngine.isExiting = false;
		assertTrue(enginesStopped);
		// Exiting also clears the application instance.
		assertNull(JbxxlApplication.getInstance());
		controller = null; // the program has ended: there is no lobby left to pause
	}
}
