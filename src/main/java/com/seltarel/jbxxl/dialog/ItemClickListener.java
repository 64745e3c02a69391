/*
 * Turns a tap on a store row into a purchase: row position p goes to LobbyActivity.purchaseItem as
 * item p + 1, so row 0 buys item 1, with an ItemPurchaseCallback that refreshes the list when the
 * result comes back.
 */
package com.seltarel.jbxxl.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.xxxbsmod.R;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final StoreDialog dialog;

	ItemClickListener(StoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JbxxlApplication.getInstance().playSound(R.raw.btn_click);
		((LobbyActivity) dialog.activity).purchaseItem(position + 1, false,
				new ItemPurchaseCallback(this));
	}
}
