// Stand-in for the outside push SDK (com.skymobi.pay.sprpush.sdk): there is no push service here.
package com.skymobi.pay.sprpush.sdk;

import android.app.Activity;

public final class SkySprPush {
	public static void Start(Activity activity) {
	}
}
