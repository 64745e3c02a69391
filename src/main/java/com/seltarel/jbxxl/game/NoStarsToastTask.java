/*
 * GameController.showNoStarsToast runs this on the UI thread, where toasts can be shown; it
 * displays a fixed message with the game activity as the context.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.dialog.ToastUtil;

final class NoStarsToastTask implements Runnable {
	final GameController controller;

	NoStarsToastTask(GameController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		ToastUtil.showMessage(this.controller.activity,
				"\u6ca1\u6709\u53ef\u4ee5\u6d88\u9664\u7684\u661f\u661f\u4e86\u3002\u3002\u3002");
	}
}
