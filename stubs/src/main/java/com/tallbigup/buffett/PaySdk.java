// Stand-in for the outside billing SDK's PaySdk (com.tallbigup.buffett), which cannot be had here.
package com.tallbigup.buffett;

/**
 * Names the billing in use, for the payment reports.
 */
public final class PaySdk {
	private static final PaySdk instance = new PaySdk();

	public static PaySdk getInstance() {
		return instance;
	}

	/** This stand-in has one pay type, 0. */
	public int getPayType() {
		return 0;
	}

	/** The name of the channel set in PayCenter, or null before one is set. */
	public String getPayName() {
		PayChannel channel = PayCenter.getPayChannel();
		return channel == null ? null : channel.getName();
	}
}
