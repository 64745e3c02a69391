/*
 * Defers the creation of a FlashEffect of the captured type, which is added to the controller as a
 * child when the task runs.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.board.FlashEffect;

final class AddFlashEffectTask implements Runnable {
	final GameController controller;
	/**
	 * Passed to FlashEffect unchanged.
	 */
	final int type;

	AddFlashEffectTask(GameController controller, int type) {
		this.controller = controller;
		this.type = type;
	}

	/**
	 * One FlashEffect is built per addFlashEffect call, using the type captured when the task was
	 * posted.
	 */
	@Override
	public final void run() {
		FlashEffect flashEffect = new FlashEffect(this.controller.resourceLoader,
				type);
		this.controller.addChild(flashEffect);
	}
}
