/*
 * One shared SharedPreferences handle behind static accessors. init stores it through the
 * singleton, and after that every getter and setter goes straight to that file, each write
 * committed synchronously.
 */
package com.seltarel.jbxxl.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The game's settings store: gold, item stocks, counters and flags kept in the
 * "jbxxl_game_info" preferences, so they outlive the process. JbxxlApplication.onCreate hands it
 * the Context before any other use. A key that was never written reads as 0.
 */
public final class GameConfig {
	private static final GameConfig instance = new GameConfig();
	/**
	 * Static and null until init runs, so any accessor called earlier throws NullPointerException.
	 */
	private static SharedPreferences preferences;

	public static GameConfig getInstance() {
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences("jbxxl_game_info", Context.MODE_PRIVATE);
	}

	public static int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	/** Written at once, since exitApp may end the process right after a save. */
	public static void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/** The cloud player id that createPlayer handed back. */
	public static String getPlayerId() {
		return preferences.getString("playerId", null);
	}

	public static void setPlayerId(String playerId) {
		preferences.edit().putString("playerId", playerId).commit();
	}

	/** This install's own id, made on first use and kept from then on. */
	public static String getUserId() {
		// Null means no id has been stored yet; randomUUID gives a 36-character string, which
		// commit writes before it is returned.
		String userId = preferences.getString("userId", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			preferences.edit().putString("userId", userId).commit();
		}
		return userId;
	}

	/** Today's slave story, with "N" standing for the gold amount. */
	public static void setSlaveMessage(String message) {
		preferences.edit().putString("slaveMessage", message).commit();
	}

	/**
	 * Reads the same slaveMessage key that setSlaveMessage writes; null if it was never set.
	 */
	public static String getSlaveRecord() {
		return preferences.getString("slaveMessage", null);
	}
}
