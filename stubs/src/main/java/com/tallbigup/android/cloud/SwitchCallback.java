// Stand-in for the outside game-server SDK's callback (com.tallbigup.android.cloud), which cannot be had here.
package com.tallbigup.android.cloud;

public interface SwitchCallback {
	void onResult(boolean result);
}
