/*
 * Uses the real application object with its preferences file, a shadowed task list and a music
 * service bound through the shadow application. Payment tests press the real pay dialog's buttons
 * and read the outcome from the callback, the played effect, CloudService log lines and GameConfig
 * counters; the onCreate tests seed preferences, call onCreate again and read GameConfig,
 * GameState, GameData and the file.
 */
package com.seltarel.jbxxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;

import com.android.model.callback.PayResultCallback;
import com.android.model.sound.service.MusicPlayService;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameData;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.buffett.PayCenter;
import com.tallbigup.buffett.PayResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application's jobs: effects reach the bound music service, every payment outcome reaches
 * the caller with its sound and report, and onCreate's first-run and login-time rules.
 */
@RunWith(RobolectricTestRunner.class)
public class JbxxlApplicationTest {
	private JbxxlApplication app;
	private SharedPreferences saved;

	@Before
	public void start() {
		app = (JbxxlApplication) RuntimeEnvironment.getApplication();
		// The preferences file that onCreate and GameConfig read, so edits made here are what a
		// start sees.
		saved = app.getSharedPreferences("jbxxl_game_info", Context.MODE_PRIVATE);
		// The app's own activity is on top, so it counts as visible.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), "com.seltarel.jbxxl.lobby.activity.LobbyActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Binds the music service as the lobby does and hands back its effect player. */
	private SoundPool bindMusic() {
		// Action and package must match what startMusicService binds, or the shadow hands over no
		// binder.
		Intent intent = new Intent("com.seltarel.xxxbs.service.MusicPlayService.AIDLAction").setPackage(app.getPackageName());
		MusicPlayService service = Robolectric.setupService(MusicPlayService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MusicPlayService.class), service.onBind(intent));
		app.startMusicService();
		// Runs the posted service connection so the app holds the binder before a sound is played.
		shadowOf(Looper.getMainLooper()).idle();
		// The service's private effect player, whose shadow records each played resource.
		return ReflectionHelpers.getField(service, "soundPool");
	}

	@Test
	public void playSoundReachesTheBoundMusicService() {
		SoundPool effects = bindMusic();
		app.playSound(R.raw.btn_click);
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.btn_click));
	}

	/** Pays for goods 1 (10 yuan) and answers the dialog; returns what the caller was handed. */
	private List<PayResult> pay(boolean confirm) {
		final List<PayResult> results = new ArrayList<PayResult>();
		// setup takes the activity through create, start and resume, so the dialog has a live
		// window to show in.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		app.startPayment(activity, 1, "0_0", new PayResultCallback() {
			public void onPayResult(PayResult result) {
				results.add(result);
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets work posted to the main looper, such as the result delivery, run before the list is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	private boolean reported(String action) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudService")) {
			// The trailing space keeps one action name from matching a longer one that starts with
			// it.
			if (item.msg.startsWith("report " + action + " ")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void unpaidPaymentReachesTheCallerAsFailure() {
		SoundPool effects = bindMusic();
		List<PayResult> results = pay(true);
		assertEquals(1, results.size());
		// Without an answer set, the charge ends in a code that is neither paid nor cancelled.
		assertTrue(results.get(0).getCode() != 0 && results.get(0).getCode() != -3);
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.pay_fail));
		assertTrue(reported("request") && reported("clickOk") && reported("fail"));
		assertFalse(reported("success"));
		// The attempt counts, the money does not.
		assertEquals(1, GameConfig.getInt("payCount"));
		assertEquals(0, GameConfig.getInt("payMoney"));
	}

	@Test
	public void paymentSetToPaidReachesTheCallerAsPaid() {
		SoundPool effects = bindMusic();
		// Makes the next charge answer 0, paid.
		PayCenter.answerNextPayment(0);
		List<PayResult> results = pay(true);
		assertEquals(1, results.size());
		assertEquals(0, results.get(0).getCode());
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.pay_success));
		assertTrue(reported("success"));
		// Goods 1 costs 10 yuan, counted here as 1000, a hundred per yuan.
		assertEquals(1000, GameConfig.getInt("payMoney"));
	}

	@Test
	public void declinedPaymentReachesTheCallerAsCancelled() {
		SoundPool effects = bindMusic();
		List<PayResult> results = pay(false);
		assertEquals(1, results.size());
		assertEquals(-3, results.get(0).getCode());
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.pay_fail));
		assertTrue(reported("cancel"));
		// Declining never calls the dialog's confirm listener, so no clickOk is reported.
		assertFalse(reported("clickOk"));
	}

	@Test
	public void firstRunResetsGoldAndItemsOnce() {
		// userType 0 marks a first run; gold and bomb stock are seeded to show that the reset
		// clears them.
		saved.edit().putInt("userType", 0).putInt("user_gold", 500).putInt("bombTimes", 3).commit();
		app.onCreate();
		// onCreate moves userType to 1, so a later start does not reset again.
		assertEquals(1, GameConfig.getInt("userType"));
		assertEquals(0, GameConfig.getInt("user_gold"));
		assertEquals(0, GameConfig.getInt("bombTimes"));
		assertEquals(0, GameState.userGold);

		// Gold set after the first run must survive the next onCreate and be loaded into
		// GameState.
		GameConfig.putInt("user_gold", 500);
		app.onCreate();
		assertEquals(500, GameConfig.getInt("user_gold"));
		assertEquals(500, GameState.userGold);
	}

	@Test
	public void loginTimeDecidesWhetherHintFlagsAreReset() {
		long now = System.currentTimeMillis();
		// One hour since the last login, well inside 48 hours.
		saved.edit().putLong("lastLoginTime", now - 3600000L).putBoolean("hasInit", true)
				.putBoolean("hasShowHint", false).putInt("moreGameNum", 4).commit();
		app.onCreate();
		assertTrue(GameData.hasInit);
		assertFalse(GameData.hasShowHint);
		assertEquals(4, GameData.moreGameNum);
		// Within the window the saved login time is kept, not renewed.
		assertEquals(now - 3600000L, saved.getLong("lastLoginTime", 0L));

		// Over 48 hours away: the hints show again and the login time is renewed.
		saved.edit().putLong("lastLoginTime", now - 3 * 86400000L).commit();
		app.onCreate();
		assertFalse(GameData.hasInit);
		assertTrue(GameData.hasShowHint);
		assertTrue(saved.getLong("lastLoginTime", 0L) >= now);

		// No login recorded yet: the same reset, and the time is recorded.
		saved.edit().clear().commit();
		// Set so the reset is seen clearing it, not just leaving it false.
		GameData.hasInit = true;
		app.onCreate();
		assertFalse(GameData.hasInit);
		// hasShowHint is written back to the file as true.
		assertTrue(saved.getBoolean("hasShowHint", false));
		assertTrue(saved.getLong("lastLoginTime", 0L) >= now);
	}
}
