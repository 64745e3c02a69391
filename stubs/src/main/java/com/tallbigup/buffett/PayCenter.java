// Stand-in for the outside billing SDK's PayCenter (com.tallbigup.buffett): no billing service can be had
// here, so every payment is answered unpaid unless a test's own call sets the next answer.
package com.tallbigup.buffett;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class PayCenter {
	private static PayCenter instance;
	private static PayChannel channel;
	private static int nextCode = -1;

	private PayCenter() {
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new PayCenter();
		}
	}

	public static void setPayChannel(PayChannel payChannel) {
		channel = payChannel;
	}

	static PayChannel getPayChannel() {
		return channel;
	}

	public static PayCenter getInstance() {
		return instance;
	}

	/**
	 * For tests only: the next payment is answered with this code (0 paid), later ones unpaid
	 * again.
	 */
	public static void answerNextPayment(int code) {
		nextCode = code;
	}

	/**
	 * Charges price (in fen) for the order; the answer comes later on the main thread.
	 */
	public void pay(Activity activity, String payCode, String orderId, int price, final PayErrorListener listener) {
		final int code = nextCode;
		nextCode = -1;
		Log.i("PayCenter", "pay " + payCode + " order " + orderId + " price " + price + " answered " + code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPayError(code == 0 ? new PayResult(0, "0", "支付成功")
						: new PayResult(code, String.valueOf(code), "支付失败"));
			}
		});
	}
}
