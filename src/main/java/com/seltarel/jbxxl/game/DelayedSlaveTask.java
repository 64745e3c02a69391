/*
 * Runs 500 ms after SlaveBarTask: resets the controller's game overlay, then makes it visible.
 */
package com.seltarel.jbxxl.game;

final class DelayedSlaveTask implements Runnable {
	final SlaveBarTask task;

	DelayedSlaveTask(SlaveBarTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.controller.gameOverlay.reset();
		this.task.controller.gameOverlay.setVisible(true);
	}
}
