// Stand-in for the outside SDK's pay result callback (com.android.model), which cannot be had here.
package com.android.model.callback;

import com.tallbigup.buffett.PayResult;

/**
 * Receives the outcome of JbxxlApplication.startPayment: code 0 paid, -3 cancelled, else failed.
 */
public interface PayResultCallback {
	void onPayResult(PayResult result);
}
