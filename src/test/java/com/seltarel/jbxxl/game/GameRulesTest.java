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
		GameState2.userGold = 0;
		GameState2.pauseRivalTimes = 0;
		GameState2.rivalPaused = false;
		GameState2.playerPaused = false;
	}

	private void pay(int payPoint, boolean skipResume, int code) {
		new PayResultHandler(manager, payPoint, skipResume).onPayResult(new PayResult(code, String.valueOf(code), ""));
	}

	@Test
	public void winAddsRewardAndASlaveUpToTheQueenCardCap() {
		GameConfig.putInt("lastRoundScore", 800);
		GameConfig.putInt("currentSlaveNum", 19);
		GameState2.queenCardIndex = 1;
		GameState2.score = 9000;
		GameState2.rivalScore = 8000;
		view.finishRound();
		assertEquals(3, GameState.state);
		assertEquals(0, GameState2.roundResult);
		assertTrue(GameState2.rewardGold >= 150 && GameState2.rewardGold <= 200);
		assertEquals(GameState2.rewardGold, GameState2.userGold);
		assertEquals(20, GameConfig.getInt("currentSlaveNum"));
		assertEquals(800, GameConfig.getInt("lastSecondRoundScore"));
		assertEquals(9000, GameConfig.getInt("lastRoundScore"));
		view.finishRound();
		assertEquals("the first card holds 20", 20, GameConfig.getInt("currentSlaveNum"));
		idle(1000);
	}

	@Test
	public void loseGivesLessGoldAndNoneForNoScore() {
		GameConfig.putInt("currentSlaveNum", 5);
		GameState2.queenCardIndex = 1;
		GameState2.score = 3000;
		GameState2.rivalScore = 8000;
		view.finishRound();
		assertEquals(1, GameState2.roundResult);
		assertTrue(GameState2.rewardGold >= 50 && GameState2.rewardGold <= 100);
		assertEquals(5, GameConfig.getInt("currentSlaveNum"));
		assertEquals(3000, GameConfig.getInt("maxScore"));
		GameState2.score = 0;
		view.finishRound();
		assertEquals(0, GameState2.rewardGold);
	}

	@Test
	public void paidGoldPackRetriesTheProp() {
		manager.pauseGame();
		pay(7, false, 0);
		assertEquals(1, GameState.state);
		assertEquals(47000, GameState2.userGold);
		assertTrue(GameState2.rivalPaused);
		assertEquals(50000, GameConfig.getInt("user_gold"));

		pay(9, true, 0);
		assertEquals("only credited", 97000, GameState2.userGold);
	}

	@Test
	public void queenCardsRaiseTheSlaveCountOnlyAtTheirStep() {
		GameState2.currentSlaveNum = 19;
		pay(13, true, 0);
		assertEquals(2, GameState2.queenCardIndex);
		assertEquals(19, GameState2.currentSlaveNum);
		GameState2.currentSlaveNum = 20;
		pay(13, true, 0);
		assertEquals(21, GameConfig.getInt("currentSlaveNum"));
	}
}
