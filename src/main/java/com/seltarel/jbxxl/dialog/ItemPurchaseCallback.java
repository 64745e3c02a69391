package com.seltarel.jbxxl.dialog;

import com.seltarel.jbxxl.lobby.activity.PaymentCallback;

final class ItemPurchaseCallback implements PaymentCallback {
	final ItemClickListener listener;

	ItemPurchaseCallback(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Refreshes the rows whether the payment succeeded or failed, so the counts shown are re-read
	 * from GameState either way.
	 */
	@Override
	public final void onResult(boolean paySuccess) {
		this.listener.dialog.adapter.notifyDataSetChanged();
	}
}
