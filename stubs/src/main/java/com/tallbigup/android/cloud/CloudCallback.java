// Stand-in for the outside game-server SDK's callback (com.tallbigup.android.cloud), which cannot be had here.
package com.tallbigup.android.cloud;

public interface CloudCallback {
	void onResult(boolean result, String id);
}
