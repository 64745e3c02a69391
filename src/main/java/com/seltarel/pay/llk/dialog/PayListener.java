/*
 * One callback fired by the pay dialog's confirm button.
 */
package com.seltarel.pay.llk.dialog;

/**
 * Told when the user confirms the pay dialog, before the charge is made.
 */
public interface PayListener {
	void onConfirm();
}
