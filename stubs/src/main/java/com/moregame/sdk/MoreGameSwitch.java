// Stand-in for the outside more-games SDK's switch (com.moregame.sdk): there is no more-games server here,
// so the switch stays off unless a test turns it on; then the listener is answered later on the main
// thread, as a server's answer would be.
package com.moregame.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class MoreGameSwitch {
	private static boolean on;

	/** For tests: the answer that the next fetches give. */
	public static void setOn(boolean value) {
		on = value;
	}

	public static void fetch(Activity activity, final SwitchListener listener) {
		if (on) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onSwitchOn();
				}
			});
		}
	}
}
