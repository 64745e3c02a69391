/*
 * Drives a real game screen through GameScreenTest's helpers and checks each rule by GameState's
 * static fields, the round manager and GameConfig's saved values. As these tests use it,
 * GameState.state is 1 while playing, 2 while an offer, a dialog, a screen-off or a refill holds
 * play, 3 at time-over and 4 in the tutorial.
 */
package com.seltarel.jbxxl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;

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
		// Twelve seconds cover the VS intro and the board's drop.
		play(12f);
		assertEquals(1, GameState.state);
		assertTrue(shown("boardLayer"));
		assertTrue(shown("boardView"));
		assertFalse("the drop's veil is gone", shown("monsterBoard"));
		// More than 50 of the 60 seconds remain, so the intro did not run the clock.
		assertTrue(manager.getRemainingSeconds() > 50);
		assertEquals(4, GameConfig.getInt("play_rounds"));

		// The rival moves every roundInterval seconds on its own board, and scores apart.
		play(3f);
		assertTrue(GameState.rivalScore > 0);
		// The rival's moves score only for the rival.
		assertEquals(0, GameState.score);

		GameBoard board = manager.getPlayerBoard();
		// findHint finds a legal swap and leaves its two cells in matchStart and matchEnd.
		assertTrue(board.findHint());
		swap(board.getMatchStart(), board.getMatchEnd());
		play(1f);
		assertTrue("the player's swap scores (an iced cell only loses its ice)", GameState.score > 0);
		int left = manager.getRemainingSeconds();
		waitForTick();
		assertTrue(manager.getRemainingSeconds() < left);

		// The time bar's fill shows the part of its image that the time left gives.
		manager.pauseGame();
		Images fill = new Images(200230);
		// Paused first so the clock cannot change the set seconds between the two draws.
		manager.remainingSeconds = 60;
		view.draw(fill);
		manager.remainingSeconds = 30;
		view.draw(fill);
		// Full time shows the whole 476-pixel strip; at 30 of 60 seconds the source starts at
		// 476*30/60=238, so the fill empties from the left.
		assertEquals(new Rect(0, 0, 476, 16), fill.sources.get(0));
		assertEquals(new Rect(238, 0, 476, 16), fill.sources.get(1));
	}

	@Test
	public void firstRoundWaitsInTheTutorialUntilTheShownSwap() throws Exception {
		startRound(0);
		assertEquals(4, GameState.state);
		assertTrue(shown("maze"));
		int left = manager.getRemainingSeconds();
		waitForTick();
		assertEquals("the clock waits", left, manager.getRemainingSeconds());
		swap(8, 9); // a horizontal swap is refused while the tutorial runs
		assertEquals(4, GameState.state);
		// Cells 2 and 9 are one row apart in the same column of the 7-wide board, a vertical swap,
		// while 8 and 9 are side by side.
		swap(2, 9);
		assertEquals(1, GameState.state);
		assertFalse(shown("maze"));
	}

	/** Taps bottom button n (0-4), whose prop each price label names. */
	private void tapProp(int n) {
		// Buttons are 93 px apart from x=52, so button 2, the bomb, is tapped at 238,760.
		tap(n * 93 + 52, 760);
	}

	@Test
	public void propButtonsSpendStockThenGoldThenOfferPayment() throws Exception {
		startRound(3);
		GameState.bombTimes = 1;
		GameState.userGold = 5000;
		tapProp(2); // bomb, 600
		// Stock is spent first; gold stays at 5000.
		assertEquals(0, GameState.bombTimes);
		assertEquals(5000, GameState.userGold);
		play(2f);
		assertTrue("the bomb clears and scores", GameState.score > 0);

		GameState.reduceScoreTimes = 0;
		GameState.rivalScore = 20000;
		tapProp(3); // the rival's score less 10000, 4000
		// With no stock, gold pays: 5000-4000=1000.
		assertEquals(1000, GameState.userGold);
		assertTrue(GameState.rivalScore <= 10000);

		GameState.clearIceTimes = 0;
		tapProp(4); // ice, 1500: gold is short, so pay point 11 is offered
		assertEquals(2, GameState.state);
		confirmPayment();
		// The offer leaves gold unchanged and play resumes.
		assertEquals(1000, GameState.userGold);
		assertEquals(1, GameState.state);

		GameState.pauseRivalTimes = 1;
		tapProp(0); // pause the rival, 3000
		assertTrue(GameState.rivalPaused);

		// The prop's banner slides the two copies of its name in, holds them, then out: the left
		// copy never jumps.
		Images name = new Images(100195);
		// Thirty frames of 0.05 s, 1.5 s in all, with a draw after each.
		for (int i = 0; i < 30; i++) {
			play(0.05f);
			view.draw(name);
		}
		// More than 40 draws of the name in 30 frames, so most frames draw both copies.
		assertTrue(name.targets.size() > 40);
		// Even entries are the left copy, one frame apart; its left edge may move at most 100 px
		// per frame.
		for (int i = 2; i < name.targets.size(); i += 2) {
			assertEquals("frame " + i / 2, name.targets.get(i - 2).left, name.targets.get(i).left, 100);
		}
	}

	@Test
	public void robotPausesThePlayerThenOffersThePauseProp() throws Exception {
		startRound(1);
		// Fifty seconds left makes the next tick the point where the rival pauses the player.
		manager.remainingSeconds = 50;
		waitForTick();
		assertTrue(GameState.playerPaused);
		play(0.5f);
		assertTrue(shown("pauseOverlay"));
		// Ends the pause at the next tick; with no pause stock and no gold, the pause prop is
		// offered for payment.
		GameState.playerPauseCountdown = 1;
		GameState.pauseRivalTimes = 0;
		GameState.userGold = 0;
		waitForTick();
		// Round 2's offer of pay point 7 pauses the round.
		assertFalse(GameState.playerPaused);
		assertEquals(2, GameState.state);
	}

	@Test
	public void offerWhenFarBehindUsesTheReducePropAndPlayGoesOn() throws Exception {
		startRound(3);
		// Cleared so the far-behind offer may show; the rival leads by 30000.
		GameState.popupShown = false;
		GameState.reduceScoreTimes = 1;
		GameState.rivalScore = 30000;
		GameBoard board = manager.getPlayerBoard();
		assertTrue(board.findHint());
		swap(board.getMatchStart(), board.getMatchEnd());
		play(3f);
		assertEquals("the offer waits for an answer", 2, GameState.state);
		int rivalScore = GameState.rivalScore;
		confirmPayment();
		assertEquals(1, GameState.state);
		assertEquals(0, GameState.reduceScoreTimes);
		// The reduce prop takes exactly 10000 off the rival.
		assertEquals(rivalScore - 10000, GameState.rivalScore);
	}

	/** Lays the board out in 2x2 blocks of four types, which leaves no move. */
	private static void noMoves(GameBoard board) {
		MonsterType[] types = {MonsterType.GOLD_LEVEL_1, MonsterType.GOLD_LEVEL_2,
				MonsterType.GOLD_LEVEL_3, MonsterType.GOLD_LEVEL_4};
		for (int i = 0; i < 49; i++) {
			// Cell i sits at row i/7, column i%7; its type is column parity plus twice row parity,
			// so cell 8, at row 1 column 1, gets GOLD_LEVEL_4.
			board.getTiles()[i] = new Monster(types[i % 7 % 2 + i / 7 % 2 * 2], MonsterSuffix.NONE);
		}
		assertFalse(board.findHint());
	}

	@Test
	public void idleHintShowsAndABoardWithoutMovesIsRefilled() throws Exception {
		startRound(3);
		GameBoard board = manager.getPlayerBoard();
		assertTrue(board.findHint());
		long swapped = System.currentTimeMillis();
		swap(board.getMatchStart(), board.getMatchEnd());
		play(3f);
		// Three idle seconds after the turn, in real time: on a slow machine they may pass in play.
		GameState.lastActionTime = System.currentTimeMillis() - 5000;
		// The faked idle time lets this tick show the hint.
		waitForTick();
		assertTrue("the idle hint", GameState.hintShownTime >= swapped);

		assertTrue(board.findHint());
		swap(board.getMatchStart(), board.getMatchEnd());
		// Replaced straight after the swap, so the turn ends on a board with no move.
		noMoves(board);
		play(1.5f);
		assertTrue(shown("monsterBoard"));
		// The refill holds play at state 2, and play resumes within two seconds.
		assertEquals(2, GameState.state);
		play(2f);
		assertEquals(1, GameState.state);
		assertTrue(manager.getPlayerBoard().findHint());
	}

	@Test
	public void rivalBoardWithoutMovesIsRefilledAndTheRivalGoesOn() throws Exception {
		startRound(3);
		int before = GameState.rivalScore;
		// At most 100 steps of 0.05 s, five seconds.
		for (int i = 0; i < 100 && GameState.rivalScore == before; i++) {
			play(0.05f); // until a rival move has just been made
		}
		noMoves(manager.getRivalBoard());
		play(1.2f);
		assertTrue(shown("monsterGrid"));
		play(2f);
		assertTrue(shown("boardView"));
		assertTrue(manager.getRivalBoard().findHint());
		int rivalScore = GameState.rivalScore;
		play(3f);
		assertTrue("the rival moves again", GameState.rivalScore > rivalScore);
	}

	@Test
	public void pauseButtonOffersTheGoldPack() throws Exception {
		startRound(3);
		// The pause button in the top bar.
		tap(255, 34);
		assertEquals(2, GameState.state);
	}

	@Test
	public void backKeyAsksToQuitThenCancelResumesAndLeaveSaves() throws Exception {
		startRound(3);
		activity.onBackPressed();
		assertEquals(2, GameState.state);
		// The quit dialog's cancel area resumes play.
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_play_cancel_bg).performClick();
		assertEquals(1, GameState.state);

		GameState.userGold = 1234;
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_play_confirm_bg).performClick();
		assertTrue(activity.isFinishing());
		// Leaving through confirm saved the gold set just before.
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
		// Play resumes after the screen comes on and the user unlocks.
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(0);
		assertEquals(1, GameState.state);
	}

	/** Plays a round to its time-over, with the player's score as given. */
	private void playToTheResultScreen(int score) throws Exception {
		startRound(3);
		GameState.score = score;
		// One second left, so the next tick ends the round.
		manager.remainingSeconds = 1;
		waitForTick();
		assertEquals(3, GameState.state);
		play(2f);
		assertTrue(shown("bannerSlide"));
		play(5f);
		// By seven seconds after time-over the score is saved.
		assertEquals(score, GameConfig.getInt("lastRoundScore"));
		play(8f);
		assertTrue(shown("gameOverlay"));
	}

	@Test
	public void timeOverShowsTheBannerThenTheResultScreenAndPlaysAgain() throws Exception {
		playToTheResultScreen(12000);
		assertEquals(12000, GameConfig.getInt("maxScore"));
		assertTrue(GameState.rewardGold > 0);

		tap(362, 620); // again
		assertFalse(shown("gameOverlay"));
		assertTrue(shown("victoryScene"));
		play(12f);
		assertEquals(1, GameState.state);
		// The new round starts with its full 60 seconds, give or take two.
		assertEquals(60, manager.getRemainingSeconds(), 2);
	}

	@Test
	public void resultScreenBackButtonSavesAndLeaves() throws Exception {
		playToTheResultScreen(0);
		tap(118, 620); // back
		assertTrue(activity.isFinishing());
		// The back button saved the gold before leaving.
		assertEquals(GameState.userGold, GameConfig.getInt("user_gold"));
	}
}
