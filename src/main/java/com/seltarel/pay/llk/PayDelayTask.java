/*
 * Retries a pay request made before PayManager finished init. Run on the UI thread, it schedules a
 * PayTask for 1500 ms later, and that task calls PayManager.pay again with the same arguments. If
 * init still has not run, the cycle repeats, so the request waits until init is called.
 */
package com.seltarel.pay.llk;

import android.app.Activity;
import android.os.Handler;

import com.seltarel.pay.llk.dialog.PayListener;

final class PayDelayTask implements Runnable {
    final PayManager manager;
    private final Activity activity;
    private final int payType;
    private final String productId;
    private final PayErrorCallback callback;
    private final PayListener listener;

    PayDelayTask(PayManager manager, Activity activity, int payType, String productId, PayErrorCallback callback, PayListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.payType = payType;
        this.productId = productId;
        this.callback = callback;
        this.listener = listener;
    }

    // Retries the payment after a short delay while the SDK is not yet initialized
    public final void run() {
        // new Handler() binds to the current thread's looper, which is why PayManager.pay posts
        // this task to the UI thread.
        new Handler().postDelayed(new PayTask(this, this.activity, this.payType, this.productId, this.callback, this.listener), 1500L);
    }
}
