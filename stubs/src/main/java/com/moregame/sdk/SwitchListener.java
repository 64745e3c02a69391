// Stand-in for the outside more-games SDK's listener (com.moregame.sdk), which cannot be had here.
package com.moregame.sdk;

public interface SwitchListener {
	void onSwitchOn();
}
