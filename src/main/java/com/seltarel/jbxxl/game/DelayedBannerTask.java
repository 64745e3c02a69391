/*
 * Reaches the controller's bannerSlide through the TimeUpBannerTask that scheduled it, so it needs
 * no controller reference of its own.
 */
package com.seltarel.jbxxl.game;

final class DelayedBannerTask implements Runnable {
	final TimeUpBannerTask task;

	DelayedBannerTask(TimeUpBannerTask task) {
		this.task = task;
	}

	/**
	 * Fires 1500 ms after TimeUpBannerTask runs. The banner is reset before it is shown.
	 */
	@Override
	public final void run() {
		this.task.controller.bannerSlide.reset();
		this.task.controller.bannerSlide.setVisible(true);
	}
}
