/*
 * Each test builds its own lobby through LobbyTestBase, sets gold, stored counts or the sign-in
 * record before or right after start, then drives the activity and its dialogs. Results are read
 * back from two places: GameState, which holds values in memory, and GameConfig, which holds the
 * stored values that outlast a restart. A paid answer only exists when pay(true) asks PayCenter
 * for one, so every other payment in these tests comes back unpaid.
 */
package com.seltarel.jbxxl.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.dialog.QueenCardDialog;
import com.seltarel.jbxxl.dialog.SignInDialog;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.lobby.activity.PaymentCallback;
import com.seltarel.xxxbsmod.R;
import com.tallbigup.android.gds.sign.SignChecker;
import com.tallbigup.android.gds.signin.SignInRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the lobby's jobs: purchaseItem's gold and fallback branches, the sign-in days
 * and the queen card's levels and daily claim.
 */
public class LobbyRulesTest extends LobbyTestBase {
	/** Gold item id, its price, the item key and the gold that its paid fallback adds. */
	static final Object[][] GOLD_ITEMS = {
			{ 5, 400, "bombTimes", 49400 }, { 6, 2000, "pauseRivalTimes", 48000 },
			{ 7, 3000, "reduceScoreTimes", 47000 }, { 8, 2000, "clearOneItemTimes", 48000 },
			{ 9, 1000, "clearIceTimes", 49000 } };

	/**
	 * Holds the last success value the callback was given; a Boolean so that null can mean no
	 * answer arrived.
	 */
	final Boolean[] answer = new Boolean[1];
	final PaymentCallback callback = new PaymentCallback() {
		public void onResult(boolean success) {
			answer[0] = success;
		}
	};

	@Test
	public void goldItemsCostTheirPriceAndAreKept() {
		startSigned();
		// Gold equals each price, so every purchase from gold leaves 0: item 5 costs 400 and ends
		// with user_gold 0 and bombTimes 1.
		for (Object[] item : GOLD_ITEMS) {
			GameState.userGold = (Integer) item[1];
			activity.purchaseItem((Integer) item[0], false, callback);
			assertTrue(answer[0]);
			assertEquals(0, GameConfig.getInt("user_gold"));
			assertEquals(1, GameConfig.getInt((String) item[2]));
		}
	}

	@Test
	public void shortOfGoldTheItemIsBoughtPaidWithTheRestAsGold() {
		for (Object[] item : GOLD_ITEMS) {
			// A fresh lobby each round; it is torn down at the round's end.
			startSigned();
			// One short of the price, so the paid fallback runs: item 5 at 400 gets 399, and a
			// paid answer stores 399 + 49400 = 49799 gold.
			int gold = (Integer) item[1] - 1;
			GameState.userGold = gold;
			activity.purchaseItem((Integer) item[0], false, callback);
			pay(true);
			assertTrue(answer[0]);
			// Both the item and the gold outlast the next start
			assertEquals(1, GameConfig.getInt((String) item[2]));
			assertEquals(gold + (Integer) item[3], GameConfig.getInt("user_gold"));
			// Clears the stored count before the next round.
			GameConfig.putInt((String) item[2], 0);
			tearDown();
		}
		// The loop's tearDown already destroyed the last lobby; null keeps the @After tearDown
		// from destroying it again.
		controller = null;
	}

	@Test
	public void unpaidItemsChangeNothingAndAreAskedAtMostOnceIn3s() {
		startSigned();
		// 399 is one short of item 5's 400, and pay(false) confirms without setting a paid answer,
		// so PayCenter answers unpaid.
		GameState.userGold = 399;
		activity.purchaseItem(5, false, callback);
		pay(false);
		assertFalse(answer[0]);
		assertEquals(399, GameState.userGold);
		assertEquals(0, GameState.bombTimes);
		// Cleared so that a missing answer on the next purchase shows as null.
		answer[0] = null;
		// A second purchase straight after the first brings up no dialog and no callback answer.
		activity.purchaseItem(1, false, callback);
		assertNull(shown());
		assertNull(answer[0]);
	}

	/**
	 * Writes the cycle count into the sign-in record's preferences and drops lastDay, so today
	 * reads as unsigned and the next start offers the claim after day signed days; commit writes
	 * it before the lobby reads it.
	 */
	void signInDay(int day) {
		RuntimeEnvironment.getApplication().getSharedPreferences("gds_sign_in", Context.MODE_PRIVATE).edit()
				.putInt("days", day).remove("lastDay").commit();
	}

	@Test
	public void secondDayGrantsGoldAndItemsOnlyThroughTodaysSlot() {
		signInDay(1);
		start(null);
		SignInDialog dialog = (SignInDialog) shown();
		// Another day's slot does nothing and leaves the dialog up; only today's slot claims and
		// closes it.
		dialog.findViewById(R.id.sign_in_can_get_3).performClick();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.sign_in_can_get_2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2000, GameConfig.getInt("user_gold"));
		// Kept in memory too, so the store's next purchase builds on them
		assertEquals(3, GameState.bombTimes);
		assertEquals(3, GameConfig.getInt("pauseRivalTimes"));
		// The claim recorded today, raising the count from 1 to 2.
		assertEquals(2, SignInRecord.getCurrentDay(activity));
	}

	@Test
	public void seventhDayGrantsTheMostAndClosesTheCycle() {
		// Six days counted, so today's claim is the seventh.
		signInDay(6);
		start(null);
		shown().findViewById(R.id.sign_in_get).performClick();
		assertEquals(5000, GameState.userGold);
		assertEquals(3, GameConfig.getInt("bombTimes"));
		assertEquals(3, GameConfig.getInt("reduceScoreTimes"));
		// Today is marked signed, and a count of 7 reads as day 0 either way: 7 % 7, or
		// completeCycle's reset to 0.
		assertTrue(SignChecker.isSigned(activity));
		assertEquals(0, SignInRecord.getCurrentDay(activity));
	}

	@Test
	public void queenCardLevelsRaiseTheCapAndTheDailyGold() {
		// Stored before start, for the lobby to read as it starts.
		GameConfig.putInt("currentSlaveNum", 2);
		GameConfig.setSlaveMessage("奴隶被主人派去当小保姆，忍辱负重干了8小时赚取N金币");
		startSigned();
		// For each level, the expected texts of max_slave_num and gold_num.
		String[][] levels = { { "20", "1000" }, { "40", "1600" }, { "60", "2000" } };
		for (int level = 1; level <= 3; level++) {
			// Set in memory only, just before the offer is shown.
			GameState.queenCardIndex = level;
			activity.showQueenCardOffer();
			idle(400);
			QueenCardDialog card = (QueenCardDialog) shown();
			assertEquals(levels[level - 1][0], ((TextView) card.findViewById(R.id.max_slave_num)).getText().toString());
			assertEquals(levels[level - 1][1], ((TextView) card.findViewById(R.id.gold_num)).getText().toString());
			// Level 3, the highest one tested, hides the upgrade button.
			assertEquals(level == 3 ? View.INVISIBLE : View.VISIBLE, card.findViewById(R.id.upgrade_queen_card).getVisibility());
			// Closes the card so the next round's shown() finds the new one.
			card.onBackPressed();
		}
	}

	@Test
	public void queenCardGoldIsClaimedOncePerSignInDay() {
		GameConfig.putInt("queenCardIndex", 1);
		GameConfig.putInt("currentSlaveNum", 2);
		startSigned();
		GameConfig.setSlaveMessage("奴隶被主人派去当小保姆，忍辱负重干了8小时赚取N金币");
		// The message was set after start, so it is copied into GameState here for the offer to
		// use.
		GameState.slaveRecord = GameConfig.getSlaveRecord();
		activity.showQueenCardOffer();
		idle(100);
		shown().findViewById(R.id.get_gold).performClick();
		// Level 1's daily gold on top of setUp's 0: 0 + 1000.
		assertEquals(1000, GameConfig.getInt("user_gold"));
		shown().onBackPressed();
		activity.showQueenCardOffer();
		idle(100);
		// The same day, the claim button is hidden.
		assertEquals(View.INVISIBLE, shown().findViewById(R.id.get_gold).getVisibility());
		shown().onBackPressed();
		// The next day's sign-in opens the claim again
		signInDay(1);
		// Pause and resume with today unsigned bring the sign-in dialog up within 600 ms; claiming
		// it records today, which opens the queen card claim again.
		controller.pause().resume();
		idle(600);
		shown().findViewById(R.id.sign_in_get).performClick();
		activity.showQueenCardOffer();
		idle(100);
		assertEquals(View.VISIBLE, shown().findViewById(R.id.get_gold).getVisibility());
	}
}
