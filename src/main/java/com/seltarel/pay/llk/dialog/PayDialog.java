/*
 * Builds one pay point's confirm dialog from the PAY tables and routes its exits: confirm charges
 * the price or answers at once, while the cancel button and a cancel of the dialog both pass
 * through one cancel listener.
 */
package com.seltarel.pay.llk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seltarel.pay.llk.PAY;
import com.tallbigup.buffett.PayCenter;
import com.tallbigup.buffett.PayErrorListener;
import com.tallbigup.buffett.PayResult;

/**
 * Shows a pay point's title and description. Confirming tells the listener and charges the
 * price through the PayCenter, or answers 0 at once for a point that costs nothing; declining or
 * dismissing answers -3. Every outcome goes to the
 * error listener on the UI thread.
 */
public final class PayDialog extends AlertDialog {

	public PayDialog(final Activity activity, final PayCenter payCenter, final int payType, final String payCode,
			final String productId, final PayListener listener, final PayErrorListener errorListener) {
		super(activity);
		setTitle(PAY.findTitle(payType));
		setMessage(PAY.findDescription(payType));
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// onConfirm runs before the price is checked or charged, so it fires even when the
				// charge later fails.
				listener.onConfirm();
				if (PAY.findGold(payType) == 0) {
					// Nothing to charge: the point only confirms a prop paid with stock or gold.
					errorListener.onPayError(new PayResult(0, "0", ""));
				} else {
					payCenter.pay(activity, payCode, productId, PAY.findGold(payType), errorListener);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// cancel rather than dismiss, so the OnCancelListener below fires and the caller
				// gets its -3 from one place.
				cancel();
			}
		});
		// Also fires when the back key cancels the dialog, so every way out except confirm answers
		// -3.
		setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				errorListener.onPayError(new PayResult(-3, "-3", "取消支付"));
			}
		});
	}
}
