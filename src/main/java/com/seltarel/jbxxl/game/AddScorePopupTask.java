/*
 * Defers the creation of a ScorePopup with fixed arguments; the constructor takes only the
 * controller, so every task yields an identical popup.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.board.ScorePopup;

final class AddScorePopupTask implements Runnable {
	final GameController controller;
	final int value;
	final int style;
	final int startFrame;

	/**
	 * Every popup uses the same fixed values: 10000, style 1 and starting frame 0.
	 */
	AddScorePopupTask(GameController controller) {
		this.controller = controller;
		this.value = 10000;
		this.style = 1;
		this.startFrame = 0;
	}

	@Override
	public final void run() {
		// Each run adds a new popup child.
		ScorePopup scorePopup = new ScorePopup(this.controller.resourceLoader,
				value, style, startFrame);
		controller.addChild(scorePopup);
	}
}
