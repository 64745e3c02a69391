// Stand-in for the outside more-games SDK's screen (com.moregame.sdk): there are no other games here,
// so there is nothing to prepare or show.
package com.moregame.sdk;

import android.app.Activity;

public final class MoreGame {
	public static void prepare(Activity activity) {
	}

	public static void start(Activity activity) {
	}
}
