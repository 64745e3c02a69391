/*
 * Defers the creation of a Shaker at the captured baseX, which is added to the controller when the
 * task runs.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.board.Shaker;

final class AddShakerTask implements Runnable {
	final GameController controller;
	/**
	 * Passed to Shaker unchanged.
	 */
	final int baseX;

	AddShakerTask(GameController controller, int baseX) {
		this.controller = controller;
		this.baseX = baseX;
	}

	/**
	 * A new Shaker is created for each addShaker call, using the baseX captured when the task was
	 * posted.
	 */
	@Override
	public final void run() {
		Shaker shaker = new Shaker(this.controller.resourceLoader,
				baseX);
		this.controller.addChild(shaker);
	}
}
