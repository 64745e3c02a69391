/*
 * Defers the creation of a ComboPopup: run builds it from the captured value and origin and adds
 * it to the controller.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.board.ComboPopup;

final class AddComboPopupTask implements Runnable {
	final GameController controller;
	final int value;
	final int originX;
	final int originY;

	/**
	 * Values are captured when addComboPopup is called. Later changes by the caller do not reach the
	 * popup.
	 */
	AddComboPopupTask(GameController controller, int value, int originX,
			int originY) {
		this.controller = controller;
		this.value = value;
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	public final void run() {
		// The popup is built when the task runs, on whatever thread runs it.
		ComboPopup comboPopup = new ComboPopup(
				this.controller.resourceLoader, value, originX, originY);
		this.controller.addChild(comboPopup);
	}
}
