// Stand-in for the outside more-games SDK's switch (com.moregame.sdk): there is no more-games server here,
// so the switch is off and the listener is never called.
package com.moregame.sdk;

import android.app.Activity;

public final class MoreGameSwitch {
	public static void fetch(Activity activity, SwitchListener listener) {
	}
}
