// Stand-in for the outside more-games SDK's screen (com.moregame.sdk): there are no other games to list.
package com.moregame.sdk;

import android.app.Activity;
import android.widget.Toast;

public final class MoreGame {
	public static void prepare(Activity activity) {
	}

	public static void start(Activity activity) {
		Toast.makeText(activity, "暂无更多游戏", Toast.LENGTH_SHORT).show();
	}
}
