/*
 * finishRound runs this on the UI thread, and it posts DelayedSlaveTask there through a new
 * Handler, 500 ms later.
 */
package com.seltarel.jbxxl.game;

import android.os.Handler;

final class SlaveBarTask implements Runnable {
	final GameController controller;

	SlaveBarTask(GameController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		new Handler().postDelayed(new DelayedSlaveTask(this), 500L);
	}
}
