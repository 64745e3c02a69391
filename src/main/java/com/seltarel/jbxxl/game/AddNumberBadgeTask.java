/*
 * Defers the creation of a NumberBadge showing the captured value, which is added to the
 * controller when the task runs.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.board.NumberBadge;

final class AddNumberBadgeTask implements Runnable {
	final GameController controller;
	/**
	 * Passed to NumberBadge unchanged.
	 */
	final int value;

	AddNumberBadgeTask(GameController controller, int value) {
		this.controller = controller;
		this.value = value;
	}

	/**
	 * One NumberBadge is built per addNumberBadge call, from the value captured when the task was
	 * posted.
	 */
	@Override
	public final void run() {
		NumberBadge numberBadge = new NumberBadge(this.controller.resourceLoader,
				value);

		// Each run adds another badge; nothing here removes an earlier one.
		this.controller.addChild(numberBadge);
	}
}
