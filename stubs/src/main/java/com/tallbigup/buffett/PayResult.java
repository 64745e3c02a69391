// Stand-in for the outside billing SDK's payment outcome (com.tallbigup.buffett), which cannot be had here.
package com.tallbigup.buffett;

/**
 * One payment's outcome: code 0 paid, -3 cancelled, anything else failed, with the billing
 * side's error code and message.
 */
public class PayResult {
	private final int code;
	private final String errorCode;
	private final String errorMessage;

	public PayResult(int code, String errorCode, String errorMessage) {
		this.code = code;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getCode() {
		return code;
	}

	/** The same code as getCode. */
	public int getResultCode() {
		return code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
