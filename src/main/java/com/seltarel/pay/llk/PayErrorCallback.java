package com.seltarel.pay.llk;

import com.tallbigup.buffett.PayError;

/**
 * Receives payment errors forwarded from the pay dialog's SDK listener.
 */
public interface PayErrorCallback {
	void onError(PayError errorMessage);
}
