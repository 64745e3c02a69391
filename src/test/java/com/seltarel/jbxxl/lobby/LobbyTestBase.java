/*
 * setUp runs before each test's own start, fixing which activity the running-task check reports
 * and the stored gold; tearDown afterwards takes down whatever controller holds. Nothing posted to
 * the main looper runs until idle moves its clock, so start, tap and pay each idle briefly to let
 * posted work, such as PayCenter's answer or a dialog, happen before the test looks. shown is the
 * only way the tests find dialogs, so every dialog check depends on the latest dialog still being
 * up.
 */
package com.seltarel.jbxxl.lobby;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.gds.signin.SignInRecord;
import com.tallbigup.buffett.PayCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/**
 * Starts LobbyActivity as the program does and gives the tests the host's part: the running-task
 * answer, the main looper's clock, taps on the lobby's GameView and answers to the pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LobbyTestBase {
	/**
	 * Same extra key that NotifyHandler reads to tell a start from a notification.
	 */
	static final String FROM_NOTIFY = "com.tallbigup.android.gds.FROM_NOTIFY";
	/**
	 * Null until start; tearDown skips a test that never started one.
	 */
	ActivityController<LobbyActivity> controller;
	LobbyActivity activity;

	/** The running task's top activity, which the foreground checks ask for. */
	static void onTop(ComponentName top) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		// Exactly one task is reported, so getRunningTasks(1) readers such as SoundManager.inFront
		// see top; a null top or another package's component makes inFront false.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis and runs every task due by then, including
		// the Handler posts that the other classes' answers arrive through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Before
	public void setUp() {
		// The lobby reports itself in front before it is ever started.
		onTop(new ComponentName(RuntimeEnvironment.getApplication(), LobbyActivity.class));
		// Static, so it is set for each test instead of carried over from an earlier one.
		MenuButtons.enabled = true;
		GameConfig.putInt("play_rounds", 4);
		// Every test's gold assertions build on this 0.
		GameConfig.putInt("user_gold", 0);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Pause, stop and destroy, in lifecycle order.
			controller.pause().stop().destroy();
		}
	}

	void start(Intent intent) {
		// setup takes the activity through create, start, resume and visible; a null intent gives
		// it a default intent.
		controller = Robolectric.buildActivity(LobbyActivity.class, intent).setup();
		activity = controller.get();
		// 600 ms lets posted start-up work, such as the sign-in dialog, appear before the test
		// looks.
		idle(600);
	}

	/** Starts the lobby on a day already signed, so no sign-in dialog comes up. */
	void startSigned() {
		// Also adds one day to the stored cycle count, unless today was already recorded.
		SignInRecord.recordSignIn(RuntimeEnvironment.getApplication());
		start(null);
	}

	void tap(int x, int y) {
		View view = activity.findViewById(R.id.game_lobby);
		long now = SystemClock.uptimeMillis();
		// Down and up at one point, 50 ms apart in event time, on the lobby's view; idle(100) then
		// lets the tap's effects run.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that has closed gives null, not the closed dialog.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Answers the pay dialog that is up: confirmed, and paid or not. */
	static void pay(boolean paid) {
		if (paid) {
			// Without this PayCenter answers unpaid, so pay(false) only confirms.
			PayCenter.answerNextPayment(0);
		}
		((AlertDialog) shown()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	static InteractiveEntity root(LobbyActivity activity) {
		// Reads the activity's private gameEngine field, then its root field; renaming either
		// fails only at run time.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gameEngine"), "root");
	}
}
