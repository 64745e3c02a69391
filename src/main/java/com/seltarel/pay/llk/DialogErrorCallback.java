/*
 * Bridges the payment library's error listener to the caller's PayErrorCallback. Each PayResult is
 * logged at error level under the tag MCH and then passed on unchanged.
 */
package com.seltarel.pay.llk;

import android.util.Log;

import com.tallbigup.buffett.PayErrorListener;
import com.tallbigup.buffett.PayResult;

final class DialogErrorCallback implements PayErrorListener {
    final ShowDialogTask task;
    private final PayErrorCallback callback;

    DialogErrorCallback(ShowDialogTask task, PayErrorCallback payErrorCallback) {
        this.task = task;
        this.callback = payErrorCallback;
    }

    public final void onPayError(PayResult result) {
        Log.e("MCH", "errorMessage>>>>>>>>>>>>>>>>" + result.getErrorMessage());
        this.callback.onError(result);
    }

}
