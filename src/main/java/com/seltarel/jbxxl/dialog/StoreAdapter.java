/*
 * Fills the rows of the store list. getCount and getItem read the items array, but getView picks
 * each row's background, icon, description, price image and count text by position alone, so only
 * the array's length affects what is shown. Rows are inflated once and then recycled, each
 * carrying its StoreViewHolder in the view's tag.
 */
package com.seltarel.jbxxl.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

final class StoreAdapter extends BaseAdapter {
	/**
	 * Passed to each new StoreViewHolder; the adapter itself reads nothing from it.
	 */
	final StoreDialog dialog;
	/**
	 * Used by LayoutInflater; StoreDialog passes its activity here.
	 */
	private Context context;
	private int[] items;
	/**
	 * Holds the row currently being bound and is reassigned on every getView call, so it always
	 * refers to the row of the most recent call.
	 */
	private StoreViewHolder viewHolder;

	public StoreAdapter(StoreDialog dialog, Context context, int[] items) {
		this.dialog = dialog;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the stored id as a boxed Integer; with StoreDialog's array this equals the
		// position.
		return this.items[position];
	}

	@Override
	public final long getItemId(int position) {
		// The id equals the position, so the id argument of onItemClick matches its position.
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A recycled row already carries the holder set below in its tag, so the five findViewById
		// lookups run only once per inflated row.
		if (convertView != null) {
			this.viewHolder = ((StoreViewHolder) convertView.getTag());
		} else {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.store_item_view, null);
			this.viewHolder = new StoreViewHolder(this.dialog);
			this.viewHolder.itemLayout = convertView
					.findViewById(R.id.store_item);
			this.viewHolder.iconView = convertView
					.findViewById(R.id.store_item_icon);
			this.viewHolder.descView = convertView
					.findViewById(R.id.store_item_desc);
			this.viewHolder.buyMoneyView = convertView
					.findViewById(R.id.store_item_buy_money);
			this.viewHolder.propNumView = convertView
					.findViewById(R.id.store_prop_num);
			convertView.setTag(this.viewHolder);
		}
		// Even positions use store_item_bg and odd ones use store_item_bg_null, so the backgrounds
		// alternate; for example, position 5 is odd and gets store_item_bg_null.
		switch (position) {
			case 0:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_buy_gold_icon);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_gold_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_item_money_10);
				// Clears the count even though this row has none, because a recycled view that
				// last showed one of rows 4 to 8 would otherwise keep that stock number.
				this.viewHolder.propNumView.setText("");
				break;
			case 1:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg_null);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_item_icon_2);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_gift_pack_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_item_money_10);
				this.viewHolder.propNumView.setText("");
				break;
			case 2:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_item_icon_3);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_gift_pack_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_item_money_10);
				this.viewHolder.propNumView.setText("");
				break;
			case 3:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg_null);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_item_icon_4);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_gift_pack_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_item_money_10);
				this.viewHolder.propNumView.setText("");
				break;
			// Rows 4 to 8 show GameState stocks in this order: bombTimes, pauseRivalTimes,
			// reduceScoreTimes, clearOneItemTimes, clearIceTimes. Tapping row p buys item p + 1
			// through ItemClickListener.
			case 4:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_bomb_icon);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_bomb_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_buy_400_gold);
				// Counts are read from GameState at bind time. The list only shows new values
				// after notifyDataSetChanged, as done after a purchase.
				this.viewHolder.propNumView.setText(String
						.valueOf(GameState.bombTimes));
				break;
			case 5:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg_null);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_pause_icon);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_pause_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_buy_2000_gold);
				this.viewHolder.propNumView.setText(String
						.valueOf(GameState.pauseRivalTimes));
				break;
			case 6:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_reduce_score_icon);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_reduce_score_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_buy_3000_gold);
				this.viewHolder.propNumView.setText(String
						.valueOf(GameState.reduceScoreTimes));
				break;
			case 7:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg_null);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_clear_one_item_icon);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_clear_one_item_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_buy_2000_gold);
				this.viewHolder.propNumView.setText(String
						.valueOf(GameState.clearOneItemTimes));
				break;
			case 8:
				this.viewHolder.itemLayout
						.setBackgroundResource(R.drawable.store_item_bg);
				this.viewHolder.iconView
						.setBackgroundResource(R.drawable.store_clear_ice_icon);
				this.viewHolder.descView
						.setBackgroundResource(R.drawable.store_clear_ice_txt);
				this.viewHolder.buyMoneyView
						.setBackgroundResource(R.drawable.store_buy_1000_gold);
				this.viewHolder.propNumView.setText(String
						.valueOf(GameState.clearIceTimes));
				break;
			// Positions past 8 set nothing, so such a row shows whatever the inflated or recycled
			// view already had.
			default:
				break;
		}
		// The same view is returned whether it was newly inflated or recycled.
		return convertView;
	}
}
