/*
 * Second half of the delayed retry. After PayDelayTask's 1500 ms wait, run calls PayManager.pay
 * again with the original arguments, reaching the manager through the delay task that created it.
 */
package com.seltarel.pay.llk;

import android.app.Activity;

import com.seltarel.pay.llk.dialog.PayListener;

final class PayTask implements Runnable {
    final PayDelayTask delayTask;
    private final Activity activity;
    private final int payType;
    private final String productId;
    private final PayErrorCallback callback;
    private final PayListener listener;

    PayTask(PayDelayTask delayTask, Activity activity, int payType, String productId, PayErrorCallback callback, PayListener listener) {
        this.delayTask = delayTask;
        this.activity = activity;
        this.payType = payType;
        this.productId = productId;
        this.callback = callback;
        this.listener = listener;
    }

    public final void run() {
        // Going back through pay, rather than showing the dialog directly, checks initialization
        // again, so a manager that is still uninitialized schedules another PayDelayTask.
        this.delayTask.manager.pay(this.activity, this.payType, this.productId, this.callback, this.listener);
    }
}
