/*
 * Holds the five views of one store row, found once when StoreAdapter inflates the row and kept in
 * the row's tag.
 */
package com.seltarel.jbxxl.dialog;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class StoreViewHolder {
	final StoreDialog dialog;
	ImageView buyMoneyView;
	ImageView descView;
	RelativeLayout itemLayout;
	ImageView iconView;
	TextView propNumView;

	StoreViewHolder(StoreDialog dialog) {
		this.dialog = dialog;
	}
}
