/*
 * Shows the store list over the lobby. onCreate inflates dialog_store, sets dialog_quit_anim on
 * the store layout, and connects a StoreAdapter over the nine item ids to the list, with
 * ItemClickListener for row taps and CloseClickListener for the close button. The adapter and
 * activity fields are package-visible so those listeners and ItemPurchaseCallback can reach them.
 */
package com.seltarel.jbxxl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.xxxbsmod.R;

/**
 * Store list shown over the lobby. The activity passed in must be a LobbyActivity, because buying
 * casts it without a check.
 */
public final class StoreDialog extends Dialog {
	/**
	 * Null until onCreate runs; ItemPurchaseCallback calls notifyDataSetChanged on it after a
	 * purchase attempt.
	 */
	StoreAdapter adapter;
	Activity activity;
	private ImageButton closeButton;

	/**
	 * Nine ids give the list nine rows, because StoreAdapter takes its row count from this array.
	 */
	private int[] itemIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	private ListView listView;
	private RelativeLayout storeLayout;

	public StoreDialog(Context context, Activity activity) {
		super(context, R.style.dialog_game_style);
		this.activity = activity;
	}

	/**
	 * Takes the same close steps as CloseClickListener, but without the click sound.
	 */
	@Override
	public final void onBackPressed() {
		MenuButtons.storeClosed = true;
		dismiss();
		activity.removeDialog(LobbyActivity.DIALOG_OFFER);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_store);
		this.storeLayout = findViewById(R.id.lobby_store);
		Animation animation = AnimationUtils.loadAnimation(this.activity,
				R.anim.dialog_quit_anim);
		this.storeLayout.setAnimation(animation);
		this.listView = findViewById(R.id.store_view);
		this.adapter = new StoreAdapter(this, this.activity, this.itemIds);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		this.closeButton = findViewById(R.id.store_close_btn);
		this.closeButton.setOnClickListener(new CloseClickListener(this));
	}
}
