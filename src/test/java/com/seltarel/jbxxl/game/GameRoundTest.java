package com.seltarel.jbxxl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.ai.GameBoard;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.xxxbsmod.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the game screen, from the VS intro to the result screen. */
public class GameRoundTest extends GameScreenTest {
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
		assertTrue(manager.getRemainingSeconds() > 50);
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
		assertEquals("gold is short: pay point 9 is offered", 2, GameState.state);
		confirmPayment();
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
		GameState2.pauseRivalTimes = 0;
		GameState2.userGold = 0;
		waitForTick();
		// Round 2's offer of pay point 7 pauses the round; the unpaid answer resumes it.
		assertFalse(GameState2.playerPaused);
		assertEquals(2, GameState.state);
		confirmPayment();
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
		confirmPayment();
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
		idle(0);
		assertEquals(2, GameState.state);
		int left = manager.getRemainingSeconds();
		waitForTick();
		assertEquals("the clock stops", left, manager.getRemainingSeconds());
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(0);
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
