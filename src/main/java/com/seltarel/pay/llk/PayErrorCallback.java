package com.seltarel.pay.llk;

import com.tallbigup.buffett.PayResult;

/**
 * Receives every payment outcome (paid, cancelled, failed) forwarded from the pay dialog's SDK listener.
 */
public interface PayErrorCallback {
	void onError(PayResult result);
}
