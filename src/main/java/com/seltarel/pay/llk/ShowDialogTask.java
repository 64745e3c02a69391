/*
 * Builds and shows a full-screen PayDialog on the UI thread for one payment request, using the
 * PayCenter instance that PayManager stored in init. Payment outcomes reach the caller's
 * PayErrorCallback through a DialogErrorCallback wrapper, which logs them first.
 */
package com.seltarel.pay.llk;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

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

    public final void run() {
        // payCenter is set by PayManager.init, and pay posts this task only after init has set its
        // flag. The fourth argument is the same fixed string for every payment.
        PayDialog dialog = new PayDialog(this.activity, this.manager.payCenter, this.payType, "123456", this.productId, this.listener, new DialogErrorCallback(this, this.callback));
        // The title bar must be removed before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
        // Set after show() so the window covers the whole screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
