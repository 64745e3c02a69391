package com.seltarel.jbxxl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.GameEngine;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.game.ai.GameBoard;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.xxxbsmod.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The jobs of the game screen, through JbxxlGameActivity as the program joins it. The engine
 * thread is paused and the scene is run here frame by frame, in 50 ms steps of game time; the
 * round's one-second timer runs on its own thread, in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameRoundTest {
	private ActivityController<JbxxlGameActivity> controller;
	private JbxxlGameActivity activity;
	private GameController view;
	private GameManager manager;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	/** Opens the game screen as the lobby does, after the given number of rounds played. */
	private void open(int playedRounds) throws Exception {
		GameConfig.getInstance().init(RuntimeEnvironment.getApplication());
		GameConfig.putInt("play_rounds", playedRounds);
		GameConfig.putInt("has_get_pet", 0);
		GameState.state = 3;
		GameState2.score = 0;
		GameState2.rivalScore = 0;
		controller = Robolectric.buildActivity(JbxxlGameActivity.class).setup();
		activity = controller.get();
		GameEngine.pauseAll();
		Thread.sleep(50);
		Field field = JbxxlGameActivity.class.getDeclaredField("gameView");
		field.setAccessible(true);
		view = (GameController) field.get(activity);
		manager = view.getGameManager();
	}

	/** Opens the screen and plays the VS intro, the drop and ready/go. */
	private void startRound(int playedRounds) throws Exception {
		open(playedRounds);
		play(12f);
	}

	private void play(float seconds) {
		for (float t = 0; t < seconds; t += 0.05f) {
			view.update(0.05f);
			view.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private void waitForTick() throws InterruptedException {
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shown(String sprite) throws Exception {
		Field field = GameController.class.getDeclaredField(sprite);
		field.setAccessible(true);
		return ((com.prilavex.android.pge.entity.Entity) field.get(view)).isVisible();
	}

	private void touch(float x, float y, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private void tap(float x, float y) {
		touch(x, y, x, y);
	}

	/** Drags the player's board cell from index one step towards index to. */
	private void swap(int from, int to) {
		float x = 13 + from % 7 * 65 + 32;
		float y = 231 + from / 7 * 65 + 32;
		touch(x, y, x + (to % 7 - from % 7) * 30, y + (to / 7 - from / 7) * 30);
	}

	@After
	public void close() {
		if (manager != null) {
			manager.pauseGame();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		GameEngine.resumeAll();
	}

	@Test
	public void roundPlaysFromTheIntroWithTheRivalMovingOnItsOwnBoard() throws Exception {
		open(3);
		assertTrue(shown("victoryScene"));
		assertFalse(shown("boardLayer"));
		play(12f);
		assertEquals(1, GameState.state);
		assertTrue(shown("boardLayer"));
		assertTrue(shown("boardView"));
		assertFalse("the drop's veil is gone", shown("monsterBoard"));
		assertTrue(manager.getRemainingSeconds() >= 58);
		assertEquals(4, GameConfig.getInt("play_rounds"));

		GameBoard board = manager.getPlayerBoard();
		assertTrue(board.findHint());
		swap(board.getMatchStart(), board.getMatchEnd());
		play(1.5f);
		assertTrue("the player's swap scores", GameState2.score >= 300);

		// The rival moves every roundInterval seconds on its own board, and scores apart.
		int playerScore = GameState2.score;
		play(3f);
		assertTrue(GameState2.rivalScore >= 300);
		assertEquals(playerScore, GameState2.score);
		waitForTick();
		assertTrue(manager.getRemainingSeconds() < 60);
	}

	@Test
	public void firstRoundWaitsInTheTutorialUntilTheShownSwap() throws Exception {
		startRound(0);
		assertEquals(4, GameState.state);
		assertTrue(shown("maze"));
		waitForTick();
		assertEquals("the clock waits", 60, manager.getRemainingSeconds());
		swap(8, 9); // a horizontal swap is refused while the tutorial runs
		assertEquals(4, GameState.state);
		swap(2, 9);
		assertEquals(1, GameState.state);
		assertFalse(shown("maze"));
	}

	@Test
	public void propButtonSpendsStockThenGoldThenOffersPayment() throws Exception {
		startRound(3);
		GameState2.bombTimes = 1;
		GameState2.userGold = 700;
		float bombX = 2 * 93 + 52;
		tap(bombX, 760);
		assertEquals(0, GameState2.bombTimes);
		play(2f);
		assertTrue("the bomb clears and scores", GameState2.score > 0);
		tap(bombX, 760);
		assertEquals(100, GameState2.userGold);
		play(2f);
		tap(bombX, 760);
		// Gold is short: the stand-in shop answers unpaid, and play goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(100, GameState2.userGold);
		assertEquals(1, GameState.state);
	}

	@Test
	public void robotPausesThePlayerThenOffersThePauseProp() throws Exception {
		startRound(1);
		manager.remainingSeconds = 50;
		waitForTick();
		assertTrue(GameState2.playerPaused);
		play(0.5f);
		assertTrue(shown("pauseOverlay"));
		GameState2.playerPauseCountdown = 1;
		GameState2.userGold = 0;
		waitForTick();
		// Round 2's offer of pay point 7 pauses the round; the unpaid answer resumes it.
		assertFalse(GameState2.playerPaused);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, GameState.state);
	}

	@Test
	public void idleHintShowsAndABoardWithoutMovesIsRefilled() throws Exception {
		startRound(3);
		GameState2.lastActionTime = System.currentTimeMillis() - 5000;
		waitForTick();
		play(0.1f);
		assertTrue(shown("slideSprite"));

		GameBoard board = manager.getPlayerBoard();
		assertTrue(board.findHint());
		swap(board.getMatchStart(), board.getMatchEnd());
		MonsterType[] types = {MonsterType.GOLD_LEVEL_1, MonsterType.GOLD_LEVEL_2,
				MonsterType.GOLD_LEVEL_3, MonsterType.GOLD_LEVEL_4};
		for (int i = 0; i < 49; i++) {
			board.getTiles()[i] = new Monster(types[i % 7 % 2 + i / 7 % 2 * 2], MonsterSuffix.NONE);
		}
		assertFalse(board.findHint());
		play(1.5f);
		assertTrue(shown("monsterBoard"));
		assertEquals(2, GameState.state);
		play(2f);
		assertEquals(1, GameState.state);
		assertTrue(manager.getPlayerBoard().findHint());
	}

	@Test
	public void pauseButtonOffersTheGoldPackAndPlayGoesOn() throws Exception {
		startRound(3);
		GameState2.userGold = 0;
		tap(255, 34);
		assertEquals(2, GameState.state);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, GameState.state);
		assertEquals(0, GameState2.userGold);
	}

	@Test
	public void backKeyAsksToQuitThenCancelResumesAndLeaveSaves() throws Exception {
		startRound(3);
		activity.onBackPressed();
		assertEquals(2, GameState.state);
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_play_cancel_bg).performClick();
		assertEquals(1, GameState.state);

		GameState2.userGold = 1234;
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_play_confirm_bg).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1234, GameConfig.getInt("user_gold"));
	}

	@Test
	public void screenOffPausesAndUnlockResumes() throws Exception {
		startRound(3);
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, GameState.state);
		int left = manager.getRemainingSeconds();
		waitForTick();
		assertEquals("the clock stops", left, manager.getRemainingSeconds());
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, GameState.state);
	}

	@Test
	public void timeOverShowsTheBannerThenTheResultScreenAndPlaysAgain() throws Exception {
		startRound(3);
		GameState2.score = 12000;
		manager.remainingSeconds = 1;
		waitForTick();
		assertEquals(3, GameState.state);
		play(2f);
		assertTrue(shown("bannerSlide"));
		play(5f);
		assertEquals(12000, GameConfig.getInt("lastRoundScore"));
		assertEquals(12000, GameConfig.getInt("maxScore"));
		assertTrue(GameState2.rewardGold > 0);
		play(8f);
		assertTrue(shown("gameOverlay"));

		tap(362, 620); // again
		assertFalse(shown("gameOverlay"));
		assertTrue(shown("victoryScene"));
		play(12f);
		assertEquals(1, GameState.state);
		assertNotNull(manager.getPlayerBoard());
	}
}
