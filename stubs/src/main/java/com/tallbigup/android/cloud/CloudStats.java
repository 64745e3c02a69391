// Stand-in for the outside game-server SDK's statistics (com.tallbigup.android.cloud): events are logged,
// the state and time kept in preferences.
package com.tallbigup.android.cloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class CloudStats {
	private static final String TAG = "CloudStats";

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "start " + activity.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event, String value) {
		Log.i(TAG, "event " + event + " " + value);
	}

	public static int getState(Context context) {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getInt("state", 0);
	}

	public static void setState(Context context, int state) {
		context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putInt("state", state).commit();
	}

	public static void setTime(Context context, long time) {
		context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putLong("time", time).commit();
	}
}
