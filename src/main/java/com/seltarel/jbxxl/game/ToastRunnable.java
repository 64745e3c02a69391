/*
 * Shows its message as a toast on the owner's activity through ToastUtil; GameManager.showToast
 * runs it on the UI thread.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.dialog.ToastUtil;

final class ToastRunnable implements Runnable {

    String message;
    final GameManager owner;

    ToastRunnable(GameManager owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        ToastUtil.show(owner.activity, message);
    }
}
