// Stand-in for the outside billing SDK's outcome listener (com.tallbigup.buffett), which cannot be had here.
package com.tallbigup.buffett;

/**
 * Receives every outcome of a payment, paid ones included, on the UI thread.
 */
public interface PayErrorListener {
	void onPayError(PayResult result);
}
