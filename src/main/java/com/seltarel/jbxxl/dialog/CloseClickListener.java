/*
 * Closes the store from its close button: plays the click sound, sets MenuButtons.storeClosed,
 * dismisses the dialog and removes the activity's managed dialog under LobbyActivity.DIALOG_OFFER.
 */
package com.seltarel.jbxxl.dialog;

import android.view.View;

import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;

final class CloseClickListener implements View.OnClickListener {
	final StoreDialog dialog;

	CloseClickListener(StoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		JbxxlApplication.getInstance().playSound(R.raw.btn_click);
		// Same flag and dialog id as StoreDialog.onBackPressed. Change both places together.
		MenuButtons.storeClosed = true;
		this.dialog.dismiss();
		// After removeDialog, a later showDialog with this id creates the dialog again instead of
		// reusing this one.
		this.dialog.activity.removeDialog(LobbyActivity.DIALOG_OFFER);
	}
}
