package com.seltarel.pay.llk;

import android.app.Activity;
import android.os.Handler;

import com.seltarel.pay.llk.dialog.PayListener;

/**
 * Queued on the UI thread by PayManager.pay when initialization has not finished.
 */
final class PayDelayTask implements Runnable {
    final PayManager manager;
    private final Activity activity;
    private final int payType;
    private final String productId;
    private final PayErrorCallback callback;
    private final PayListener listener;

    PayDelayTask(PayManager manager, Activity activity2, int payType2, String productId2, PayErrorCallback callback2, PayListener listener2) {
        this.manager = manager;
        this.activity = activity2;
        this.payType = payType2;
        this.productId = productId2;
        this.callback = callback2;
        this.listener = listener2;
    }

    // Retries the payment after a short delay while the SDK is not yet initialized
    public final void run() {
        // A no-argument Handler binds to the current thread's Looper. That works because
        // runOnUiThread runs this on the UI thread.
        new Handler().postDelayed(new PayTask(this, this.activity, this.payType, this.productId, this.callback, this.listener), 1500L);
    }
}
