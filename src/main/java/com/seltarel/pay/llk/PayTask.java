package com.seltarel.pay.llk;

import android.app.Activity;

import com.seltarel.pay.llk.dialog.PayListener;

/**
 * Re-enters PayManager.pay with the same arguments. If the manager is still uninitialized, pay
 * schedules another delay, so this repeats every 1.5 s without limit.
 */
final class PayTask implements Runnable {
    final PayDelayTask delayTask;
    private final Activity activity;
    private final int payType;
    private final String productId;
    private final PayErrorCallback callback;
    private final PayListener listener;

    PayTask(PayDelayTask delayTask, Activity activity2, int payType2, String productId2, PayErrorCallback callback2, PayListener listener2) {
        this.delayTask = delayTask;
        this.activity = activity2;
        this.payType = payType2;
        this.productId = productId2;
        this.callback = callback2;
        this.listener = listener2;
    }

    public final void run() {
        this.delayTask.manager.pay(this.activity, this.payType, this.productId, this.callback, this.listener);
    }
}
