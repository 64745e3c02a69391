// Stand-in for the outside game-server SDK's agent (com.tallbigup.android.cloud): with no server here the
// more-games switch is answered off, later on the main thread.
package com.tallbigup.android.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CloudAgent {
	/** The same event log as CloudStats.onEvent. */
	public static void onEvent(Context context, String event, String value) {
		CloudStats.onEvent(context, event, value);
	}

	public static void requestSwitch(final SwitchCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(false);
			}
		});
	}
}
