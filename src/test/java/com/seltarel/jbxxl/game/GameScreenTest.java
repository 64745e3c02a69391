/*
 * Base for the game-screen tests: it opens JbxxlGameActivity under Robolectric with the shared
 * static state reset, then stops the engine's own loop. After that, each test drives frames,
 * touches and the main looper itself. open must run first, because view and manager are set only
 * there. play, swap and tap then act through the controller, and close takes the screen down after
 * each test and lets the engines run again.
 */
package com.seltarel.jbxxl.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.entity.Entity;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.game.board.BoardLayer;
import com.seltarel.jbxxl.game.board.BoardView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the game screen as the lobby does, through JbxxlGameActivity as the program joins it.
 * The engine thread is paused and the scene is run here frame by frame, in 50 ms steps of game
 * time; the round's one-second timer runs on its own thread, in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class GameScreenTest {
	ActivityController<JbxxlGameActivity> controller;
	JbxxlGameActivity activity;
	GameController view;
	GameManager manager;

	/** Opens the game screen after the given number of rounds played. */
	void open(int playedRounds) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Reports this activity as the top running task, for code that checks which screen is in
		// front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, JbxxlGameActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Saved before the activity is built, so the screen reads it as it starts.
		GameConfig.putInt("play_rounds", playedRounds);
		GameState.state = 3;
		// The rounds' shared values, as a fresh start has them.
		GameState.score = 0;
		GameState.rivalScore = 0;
		GameState.leftClearActive = false;
		GameState.rightClearActive = false;
		// This session's in-round offer is taken as made, so a turn's offer waits unless a test
		// clears it.
		GameState.popupShown = true;
		// swapping is not reachable from here, so it is reset by reflection.
		ReflectionHelpers.setStaticField(BoardLayer.class, "swapping", false);
		BoardLayer.canInput = true;
		BoardLayer.hasIce = false;
		BoardView.canMove = true;
		BoardView.animating = false;
		// setup() takes the activity through create, start and resume before the engine is paused.
		controller = Robolectric.buildActivity(JbxxlGameActivity.class).setup();
		activity = controller.get();
		// pauseAll is static and stops every engine loop. The short sleep gives the engine thread
		// time to reach its pause before this test drives frames.
		GameEngine.pauseAll();
		Thread.sleep(50);
		// gameView is a private field of the activity, read by reflection.
		view = ReflectionHelpers.getField(activity, "gameView");
		manager = view.getGameManager();
	}

	/** Opens the screen and plays the VS intro, the drop and ready/go. */
	void startRound(int playedRounds) throws Exception {
		open(playedRounds);
		play(12f);
	}

	/**
	 * Runs the engine's queued work, then updates and draws the scene, as the engine's frame does;
	 * the sprites fetch their boards when drawn. Each frame gets a fresh 1x1 bitmap, since
	 * Robolectric's bitmaps keep a record of every draw.
	 */
	void play(float seconds) {
		// Steps of 0.05 give about 240 frames for 12 seconds. Rounding in the float sum can add
		// one more frame.
		for (float t = 0; t < seconds; t += 0.05f) {
			ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(activity, "gameEngine"), "runQueued");
			view.update(0.05f);
			view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
			// Moving the main looper 50 ms per frame keeps work posted there in step with game
			// time.
			idle(50);
		}
	}

	/** A 1x1 canvas that keeps the source and target of each draw of one image. */
	class Images extends Canvas {
		final Bitmap image;
		final List<Rect> sources = new ArrayList<>();
		final List<Rect> targets = new ArrayList<>();

		Images(int imageId) {
			super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			image = view.resourceLoader.getBitmap(imageId);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			if (bitmap == image) {
				sources.add(src == null ? null : new Rect(src));
				targets.add(new Rect(dst));
			}
			super.drawBitmap(bitmap, src, dst, paint);
		}
	}

	void idle(int millis) {
		// Robolectric's paused main looper moves its clock forward and runs every task that falls
		// due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits up to two seconds for the timer's next tick, then lets it finish. */
	void waitForTick() throws InterruptedException {
		int left = manager.getRemainingSeconds();
		// 40 polls of 50 ms cap the wait at two seconds. If no tick comes, the loop simply ends.
		for (int i = 0; i < 40 && manager.getRemainingSeconds() == left; i++) {
			Thread.sleep(50);
		}
		// The extra 100 ms and the idle let the tick's work posted to the main thread run before
		// the test checks.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the pay point's dialog; the stand-in billing answers unpaid. */
	void confirmPayment() {
		// The first idle lets the dialog appear, and the second runs what the click posts.
		idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	boolean shown(String sprite) {
		return ReflectionHelpers.<Entity>getField(view, sprite).isVisible();
	}

	void touch(float x, float y, float toX, float toY) {
		// All three events share one timestamp, so the gesture has no duration. They go straight
		// to the controller's onTouch.
		long now = SystemClock.uptimeMillis();
		view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	void tap(float x, float y) {
		touch(x, y, x, y);
	}

	/** Drags the player's board cell from one index towards its neighbour to. */
	void swap(int from, int to) {
		// Cells are 65 px squares, seven to a row, starting at (13, 231), and +32 aims at a cell's
		// centre. Cell 9 (column 2, row 1) sits at (175, 328), and a drag to cell 16 ends 30 px
		// lower, at (175, 358).
		float x = 13 + from % 7 * 65 + 32;
		float y = 231 + from / 7 * 65 + 32;
		touch(x, y, x + (to % 7 - from % 7) * 30, y + (to / 7 - from / 7) * 30);
	}

	@After
	public void close() {
		// manager is null if open never got that far. Otherwise the game is paused before the
		// activity is destroyed.
		if (manager != null) {
			manager.pauseGame();
		}
		controller.pause().stop().destroy();
		// Engine pausing is static, so it is undone for the next test.
		GameEngine.resumeAll();
	}
}
