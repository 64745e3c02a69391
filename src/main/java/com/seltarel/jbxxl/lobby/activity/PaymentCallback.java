/*
 * Receives whether a purchase started by LobbyActivity.purchaseItem succeeded.
 */
package com.seltarel.jbxxl.lobby.activity;

public interface PaymentCallback {

	public void onResult(boolean success);

}
