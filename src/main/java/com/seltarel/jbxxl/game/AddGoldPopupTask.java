/*
 * Defers the creation of a GoldPopup: run builds it from the captured value, monster type and
 * centre point with the controller's resource loader and adds it to the controller.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.jbxxl.game.board.GoldPopup;

final class AddGoldPopupTask implements Runnable {
	final GameController controller;
	final int centerX;
	final int centerY;
	final int value;
	/**
	 * Held as given; a null type is passed to GoldPopup unchecked.
	 */
	final MonsterType monsterType;

	/**
	 * The value and type come before the centre coordinates. GameController.addGoldPopup passes
	 * its arguments in this same order.
	 */
	AddGoldPopupTask(GameController controller, int value, MonsterType type, int centerX,
					 int centerY) {
		this.controller = controller;
		this.value = value;
		this.monsterType = type;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public final void run() {
		GoldPopup goldPopup = new GoldPopup(this.controller.resourceLoader,
				value, monsterType, centerX, centerY);
		this.controller.addChild(goldPopup);
	}
}
