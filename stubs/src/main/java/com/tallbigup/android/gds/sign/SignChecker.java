// Stand-in for the outside sign-in SDK (com.tallbigup.android.gds.sign), which cannot be had here.
package com.tallbigup.android.gds.sign;

import android.app.Activity;

import com.tallbigup.android.gds.signin.SignInRecord;

public final class SignChecker {
	/** Whether today's sign-in is already recorded. */
	public static boolean isSigned(Activity activity) {
		return SignInRecord.isSignedToday(activity);
	}
}
