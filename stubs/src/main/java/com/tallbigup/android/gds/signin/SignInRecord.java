// Stand-in for the outside sign-in SDK (com.tallbigup.android.gds.signin), which cannot be had here.
package com.tallbigup.android.gds.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * A 7-day sign-in cycle kept in preferences: one sign-in a calendar day, the days signed in
 * this cycle counted 0 to 6, and the count reset when the cycle is completed.
 */
public final class SignInRecord {

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("gds_sign_in", Context.MODE_PRIVATE);
	}

	/** Days since the epoch in the local time zone. */
	static long today() {
		long now = System.currentTimeMillis();
		return (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
	}

	/** The day of the cycle to claim next, 0 to 6. */
	public static int getCurrentDay(Context context) {
		return preferences(context).getInt("days", 0) % 7;
	}

	/** Counts today once; a second sign-in on the same day is not counted. */
	public static void recordSignIn(Context context) {
		SharedPreferences preferences = preferences(context);
		if (preferences.getLong("lastDay", -1L) != today()) {
			preferences.edit().putLong("lastDay", today()).putInt("days", preferences.getInt("days", 0) + 1).commit();
		}
	}

	public static void completeCycle(Context context) {
		preferences(context).edit().putInt("days", 0).commit();
	}

	/** Whether today has been signed in. */
	public static boolean isSignedToday(Context context) {
		return preferences(context).getLong("lastDay", -1L) == today();
	}
}
