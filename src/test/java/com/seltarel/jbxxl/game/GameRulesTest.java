/*
 * Checks how the end of a round and a paid result change the shared GameState fields and the saved
 * GameConfig values. setUp opens the screen after three played rounds and syncs the rival board.
 * It then zeroes gold and the pause flags, so each test's gold sums start from nothing. Each test
 * sets scores, gold and slave counts directly, then calls finishRound or passes a PayResult to a
 * fresh PayResultHandler, and reads the fields back.
 */
package com.seltarel.jbxxl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltarel.jbxxl.data.GameConfig;
import com.tallbigup.buffett.PayResult;

import org.junit.Before;
import org.junit.Test;

/**
 * The round's rules: finishRound's win and lose branches and PayResultHandler's paid branches, on
 * the manager and controller that the game screen joins.
 */
public class GameRulesTest extends GameScreenTest {
	@Before
	public void setUp() throws Exception {
		open(3);
		manager.syncRivalBoard(false); // as the VS intro does
		GameState.state = 1;
		GameState.userGold = 0;
		GameState.pauseRivalTimes = 0;
		GameState.rivalPaused = false;
		GameState.playerPaused = false;
	}

	/**
	 * The result's code is also passed as its text. Every test passes 0, the paid answer, so only
	 * the pay point and skipResume change between calls.
	 */
	private void pay(int payPoint, boolean skipResume, int code) {
		new PayResultHandler(manager, payPoint, skipResume).onPayResult(new PayResult(code, String.valueOf(code), ""));
	}

	@Test
	public void winAddsRewardAndASlaveUpToTheQueenCardCap() {
		GameConfig.putInt("lastRoundScore", 800);
		GameConfig.putInt("currentSlaveNum", 19);
		GameState.queenCardIndex = 1;
		GameState.score = 9000;
		GameState.rivalScore = 8000;
		// 9000 beats 8000, so this takes the win branch: roundResult 0 and state 3, with 150 to
		// 200 gold credited on top of setUp's zero. The count rises from 19 to 20, and last
		// round's 800 moves to lastSecondRoundScore.
		view.finishRound();
		assertEquals(3, GameState.state);
		assertEquals(0, GameState.roundResult);
		assertTrue(GameState.rewardGold >= 150 && GameState.rewardGold <= 200);
		assertEquals(GameState.rewardGold, GameState.userGold);
		assertEquals(20, GameConfig.getInt("currentSlaveNum"));
		assertEquals(800, GameConfig.getInt("lastSecondRoundScore"));
		assertEquals(9000, GameConfig.getInt("lastRoundScore"));
		// A second win at the first card's cap of 20 leaves the count where it is.
		view.finishRound();
		assertEquals("the first card holds 20", 20, GameConfig.getInt("currentSlaveNum"));
		idle(1000);
	}

	@Test
	public void loseGivesLessGoldAndNoneForNoScore() {
		GameConfig.putInt("currentSlaveNum", 5);
		GameState.queenCardIndex = 1;
		GameState.score = 3000;
		GameState.rivalScore = 8000;
		view.finishRound();
		assertEquals(1, GameState.roundResult);
		assertTrue(GameState.rewardGold >= 50 && GameState.rewardGold <= 100);
		assertEquals(5, GameConfig.getInt("currentSlaveNum"));
		assertEquals(3000, GameConfig.getInt("maxScore"));
		GameState.score = 0;
		// With a score of 0 the lose branch gives no gold at all, where 3000 gave 50 to 100.
		view.finishRound();
		assertEquals(0, GameState.rewardGold);
	}

	@Test
	public void paidGoldPackRetriesTheProp() {
		manager.pauseGame();
		// Pay point 7, paid while the game is paused: state stays 1 and 50000 is saved, while the
		// gold in play ends at 47000.
		pay(7, false, 0);
		assertEquals(1, GameState.state);
		assertEquals(47000, GameState.userGold);
		assertTrue(GameState.rivalPaused);
		assertEquals(50000, GameConfig.getInt("user_gold"));

		// Pay point 9 with skipResume only adds its 50000, so 47000 becomes 97000.
		pay(9, true, 0);
		assertEquals("only credited", 97000, GameState.userGold);
	}

	@Test
	public void queenCardsRaiseTheSlaveCountOnlyAtTheirStep() {
		GameState.currentSlaveNum = 19;
		// At 19 slaves, below the first card's 20, buying the next card only raises
		// queenCardIndex. At 20 it also raises the count and saves it.
		pay(13, true, 0);
		assertEquals(2, GameState.queenCardIndex);
		assertEquals(19, GameState.currentSlaveNum);
		GameState.currentSlaveNum = 20;
		pay(13, true, 0);
		assertEquals(21, GameConfig.getInt("currentSlaveNum"));
	}
}
