package com.seltarel.pay.llk;

import android.app.Activity;

import com.seltarel.pay.llk.dialog.PayDialog;
import com.seltarel.pay.llk.dialog.PayListener;

final class ShowDialogTask implements Runnable {
    final PayManager manager;
    private final Activity activity;
    private final int payType;
    private final String productId;
    private final PayListener listener;
    private final PayErrorCallback callback;

    ShowDialogTask(PayManager manager, Activity activity, int payType, String productId, PayListener listener, PayErrorCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.payType = payType;
        this.productId = productId;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Runs via runOnUiThread, because the dialog must be built and shown on the UI thread.
     */
    public final void run() {
        PayDialog dialog = new PayDialog(this.activity, this.manager.payCenter, this.payType, "123456", this.productId, this.listener, new DialogErrorCallback(this, this.callback));
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before the dialog is shown.
        dialog.requestWindowFeature(1);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
        dialog.getWindow().setFlags(1024, 1024);
        dialog.show();
        // -1 is MATCH_PARENT. Set after show() so the window covers the whole screen.
        dialog.getWindow().setLayout(-1, -1);
    }
}
