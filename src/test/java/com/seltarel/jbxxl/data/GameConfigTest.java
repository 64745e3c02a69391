package com.seltarel.jbxxl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store's rules: what the lobby, the game and the application save is found again
 * after the next start, a key never written reads 0, and the slave story comes back as stored.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
	private Context context;

	@Before
	public void start() {
		context = RuntimeEnvironment.getApplication();
	}

	/** The store as the next start opens it: a fresh instance handed the Context again. */
	private GameConfig restart() {
		GameConfig store = GameConfig.getInstance();
		store.init(context.getApplicationContext());
		return store;
	}

	private SharedPreferences saved() {
		return context.getSharedPreferences("jbxxl_game_info", Context.MODE_PRIVATE);
	}

	@Test
	public void intsReadZeroUntilWrittenAndOutliveAStart() {
		restart();
		// Nothing has written the round count yet: the lobby reads it as the first start.
		assertFalse(saved().contains("play_rounds"));
		assertEquals(0, GameConfig.getInt("play_rounds"));

		// The game screen saves the stock and the lobby reads it back through its own instance.
		GameConfig.putInt("clearIceTimes", 4);
		GameConfig.putInt("clearIceTimes", 2);
		assertEquals(2, saved().getInt("clearIceTimes", -1));
		assertEquals(2, restart().getInt("clearIceTimes"));
	}

	@Test
	public void slaveStoryComesBackAsLastStored() {
		restart();
		assertNull(GameConfig.getSlaveRecord());
		GameConfig.setSlaveMessage("first N story");
		GameConfig.setSlaveMessage("the slave earned N gold today");
		restart();
		assertEquals("the slave earned N gold today", GameConfig.getSlaveRecord());
	}

	@Test
	public void userIdIsMadeOnceAndKept() {
		restart();
		String userId = GameConfig.getUserId();
		assertFalse(userId.isEmpty());
		assertEquals(userId, restart().getUserId());
		assertEquals(userId, saved().getString("userId", null));
	}
}
