// Stand-in for the outside notification SDK (com.tallbigup.android.gds.nativenotify), which cannot be had here.
package com.tallbigup.android.gds.nativenotify;

import android.app.Activity;
import android.content.Intent;

/**
 * A notification's intent carries the FROM_NOTIFY extra; handle consumes it, so a later start
 * with the same intent does not count again.
 */
public final class NotifyHandler {
	static final String FROM_NOTIFY = "com.tallbigup.android.gds.FROM_NOTIFY";

	public static boolean isFromNotify(Intent intent) {
		return intent != null && intent.getBooleanExtra(FROM_NOTIFY, false);
	}

	public static void handle(Activity activity, Intent intent) {
		if (intent != null) {
			intent.removeExtra(FROM_NOTIFY);
		}
	}
}
