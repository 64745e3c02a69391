/*
 * First step of the time-up banner: schedules a DelayedBannerTask 1500 ms later and keeps the
 * controller, which that task reaches through it.
 */
package com.seltarel.jbxxl.game;

import android.os.Handler;

final class TimeUpBannerTask implements Runnable {
	final GameController controller;

	TimeUpBannerTask(GameController controller) {
		this.controller = controller;
	}

	/**
	 * new Handler() binds to the current thread's Looper, so this must run on a Looper thread.
	 * showBannerDelayed posts it to the UI thread.
	 */
	@Override
	public final void run() {
		new Handler().postDelayed(new DelayedBannerTask(this), 1500L);
	}
}
