package com.seltarel.jbxxl.game;

final class DelayedRefreshTask implements Runnable {
	final DelayedWinTask task;

	DelayedRefreshTask(DelayedWinTask task) {
		this.task = task;
	}

	/**
	 * Fires 1500 ms after DelayedWinTask runs. The banner is reset before it is shown.
	 */
	@Override
	public final void run() {
		this.task.controller.bannerSlide.reset();
		this.task.controller.bannerSlide.a(true);
	}
}
