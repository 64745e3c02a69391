/*
 * Receives the outcome of PayManager.exit: exit confirmed or cancelled.
 */
package com.seltarel.pay.llk;

public interface ExitListener {
	void onExit();
	public void onCancel();
}
