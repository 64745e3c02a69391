/*
 * Checks that GameConfig makes a user id on its first init, returns the same id after a second
 * init, and stores it in the jbxxl_game_info preferences under userId.
 */
package com.seltarel.jbxxl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store's rule: the user id is made once and kept across starts.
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
		// Handed the application context, as a start does.
		store.init(context.getApplicationContext());
		return store;
	}

	private SharedPreferences saved() {
		return context.getSharedPreferences("jbxxl_game_info", Context.MODE_PRIVATE);
	}

	@Test
	public void userIdIsMadeOnceAndKept() {
		restart();
		String userId = GameConfig.getUserId();
		assertFalse(userId.isEmpty());
		// A second init must read the stored id back rather than make a new one.
		assertEquals(userId, restart().getUserId());
		assertEquals(userId, saved().getString("userId", null));
	}
}
