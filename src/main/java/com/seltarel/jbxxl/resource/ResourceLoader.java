/*
 * Splits a flat table of id and drawable pairs into two parallel arrays, finds ids by binary
 * search and decodes each drawable on first use into a third array of the same length. getBitmap
 * and release share the instance monitor, so the engine thread and other threads may call them
 * concurrently. release empties every slot, and bitmaps already handed out are then recycled and
 * must not be drawn.
 */
package com.seltarel.jbxxl.resource;

import java.util.Arrays;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilavex.android.pge.view.bitmap.BitmapRecycler;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.xxxbsmod.R;

/**
 * Image bank of a scene: maps the image ids its sprites draw to bitmaps in res/drawable-nodpi
 * (not scaled, so strips keep their frame widths). Each bitmap is decoded on first use and kept
 * until release(). The game and the lobby each have their own table, because the lobby's ids
 * 10001-10031 name other images than the game's same numbers.
 */
public final class ResourceLoader implements ImageBank {

	/** Pairs of image id and drawable, ids ascending. */
	private static final int[] GAME_BANK = {
			10002, R.drawable.game_tile_1, 10003, R.drawable.game_tile_2, 10004, R.drawable.game_tile_3,
			10005, R.drawable.game_tile_4, 10006, R.drawable.game_tile_5, 10014, R.drawable.game_btn_gold,
			10020, R.drawable.game_mask, 10023, R.drawable.game_board_glow, 10025, R.drawable.game_hand,
			10068, R.drawable.game_blast_00, 10069, R.drawable.game_blast_01, 10070, R.drawable.game_blast_02,
			10071, R.drawable.game_blast_03, 10072, R.drawable.game_blast_04, 10073, R.drawable.game_blast_05,
			10074, R.drawable.game_blast_06, 10075, R.drawable.game_blast_07, 10076, R.drawable.game_blast_08,
			10077, R.drawable.game_blast_09, 10078, R.drawable.game_blast_10, 10131, R.drawable.game_banner_time_up,
			10157, R.drawable.game_result_panel, 10172, R.drawable.game_ice, 10174, R.drawable.game_count_badge,
			10175, R.drawable.game_track_start, 10177, R.drawable.game_digits_count, 10178, R.drawable.game_digits_score,
			10185, R.drawable.game_blast_11, 10186, R.drawable.game_blast_12, 10187, R.drawable.game_blast_13,
			10188, R.drawable.game_blast_14, 100189, R.drawable.game_ice_break_1, 100190, R.drawable.game_ice_break_2,
			100191, R.drawable.game_ice_break_3, 100193, R.drawable.game_bomb_flash, 100194, R.drawable.game_prop_banner,
			100195, R.drawable.game_prop_name_1, 100196, R.drawable.game_prop_name_2, 100197, R.drawable.game_prop_name_3,
			100198, R.drawable.game_prop_name_4, 100199, R.drawable.game_prop_name_5, 100200, R.drawable.game_digits_gold_2,
			100201, R.drawable.game_digits_gold_4, 100202, R.drawable.game_digits_gold_1, 100203, R.drawable.game_digits_gold_3,
			100204, R.drawable.game_digits_gold_5, 100205, R.drawable.game_bg, 100206, R.drawable.game_digits_combo,
			100207, R.drawable.game_combo_word, 200209, R.drawable.game_pause_panel, 200211, R.drawable.game_badge_circle,
			200212, R.drawable.game_badge_x1, 200213, R.drawable.game_badge_x2, 200214, R.drawable.game_badge_x3,
			200215, R.drawable.game_badge_x4, 200216, R.drawable.game_badge_x5, 200218, R.drawable.game_title_lose,
			200219, R.drawable.game_title_win, 200223, R.drawable.game_coin, 200224, R.drawable.game_avatar_me,
			200225, R.drawable.game_pauser, 200226, R.drawable.game_track, 200227, R.drawable.game_clock,
			200228, R.drawable.game_time_marker, 200229, R.drawable.game_time_track, 200230, R.drawable.game_time_fill,
			200231, R.drawable.game_digits_race_a, 200232, R.drawable.game_digits_race_b, 200233, R.drawable.game_vs_face,
			200234, R.drawable.game_vs_bubble, 200235, R.drawable.game_vs_ring, 200236, R.drawable.game_vs_burst,
			200237, R.drawable.game_vs_spin_1, 200238, R.drawable.game_vs_spin_2, 200239, R.drawable.game_vs_spin_3,
			200240, R.drawable.game_vs_spin_4, 200241, R.drawable.game_vs_spin_5, 200242, R.drawable.game_vs_spin_6,
			200243, R.drawable.game_vs_spin_7, 200244, R.drawable.game_vs_spin_8, 200246, R.drawable.game_matching_1,
			200247, R.drawable.game_matching_2, 200248, R.drawable.game_matching_3, 200249, R.drawable.game_matching_4,
			200250, R.drawable.game_matching_5, 200251, R.drawable.game_matching_6, 200252, R.drawable.game_matching_7,
			200253, R.drawable.game_matching_8, 200254, R.drawable.game_matching_9, 200255, R.drawable.game_matching_10,
			200256, R.drawable.game_prop_btn_pause, 200257, R.drawable.game_prop_btn_score, 200258, R.drawable.game_prop_btn_bomb,
			200259, R.drawable.game_prop_btn_colour, 200260, R.drawable.game_prop_btn_ice, 200261, R.drawable.game_ready,
			200262, R.drawable.game_go, 200263, R.drawable.game_paused_title_1, 200264, R.drawable.game_paused_title_2,
			200265, R.drawable.game_result_badge, 200268, R.drawable.game_result_score_word, 200269, R.drawable.game_digits_result,
			200270, R.drawable.game_digits_big, 200271, R.drawable.game_digits_right, 200272, R.drawable.game_result_btn,
			200273, R.drawable.game_word_again, 200274, R.drawable.game_word_back, 200275, R.drawable.game_digits_minus,
			200276, R.drawable.game_digits_plus, 200277, R.drawable.game_digits_price, 200279, R.drawable.game_push_base,
			200280, R.drawable.game_avatar_rival_1, 200281, R.drawable.game_avatar_rival_2, 200282, R.drawable.game_avatar_rival_3,
			200283, R.drawable.game_avatar_rival_4, 200284, R.drawable.game_abuse_body, 200285, R.drawable.game_prop_tip_1,
			200286, R.drawable.game_prop_tip_2, 200287, R.drawable.game_prop_tip_3, 200288, R.drawable.game_prop_tip_4,
			200289, R.drawable.game_prop_tip_5, 200290, R.drawable.game_hit_face_1, 200291, R.drawable.game_hit_face_2,
			200292, R.drawable.game_bird_left, 200293, R.drawable.game_bird_right, 200294, R.drawable.game_caption_1,
			200295, R.drawable.game_caption_2, 200296, R.drawable.game_stage_4, 200297, R.drawable.game_stage_3,
			200298, R.drawable.game_stage_2, 200299, R.drawable.game_stage_1, 200300, R.drawable.game_stage_0,
			200301, R.drawable.game_tap_banner, 200303, R.drawable.game_push_1_a, 200304, R.drawable.game_vs_frame,
			200305, R.drawable.game_push_1_b, 200306, R.drawable.game_push_2_a, 200307, R.drawable.game_push_2_b,
			200308, R.drawable.game_push_3_a, 200309, R.drawable.game_push_3_b
	};

	/**
	 * Laid out like GAME_BANK, as pairs with ascending ids; the ids must stay sorted because
	 * getBitmap finds them by binary search.
	 */
	private static final int[] LOBBY_BANK = {
			10001, R.drawable.lobby_menu_btn, 10002, R.drawable.lobby_eyes_open, 10003, R.drawable.lobby_eyes_shut,
			10004, R.drawable.lobby_title, 10005, R.drawable.lobby_shine_01, 10006, R.drawable.lobby_shine_02,
			10007, R.drawable.lobby_shine_03, 10008, R.drawable.lobby_shine_04, 10009, R.drawable.lobby_shine_05,
			10010, R.drawable.lobby_shine_06, 10011, R.drawable.lobby_shine_07, 10012, R.drawable.lobby_shine_08,
			10013, R.drawable.lobby_shine_09, 10014, R.drawable.lobby_shine_10, 10015, R.drawable.lobby_shine_11,
			10016, R.drawable.lobby_word_more, 10017, R.drawable.lobby_word_play, 10018, R.drawable.lobby_word_store,
			10019, R.drawable.lobby_round_btn, 10020, R.drawable.lobby_sound_on, 10021, R.drawable.lobby_sound_off,
			10022, R.drawable.lobby_coin, 10023, R.drawable.lobby_digits, 10024, R.drawable.lobby_queen_1_b,
			10025, R.drawable.lobby_queen_1_a, 10026, R.drawable.lobby_queen_2_b, 10027, R.drawable.lobby_queen_2_a,
			10028, R.drawable.lobby_queen_3_b, 10029, R.drawable.lobby_queen_3_a, 10031, R.drawable.lobby_word_settings
	};

	/**
	 * Kept for the lazy decodes in getBitmap.
	 */
	private final Resources resources;
	/**
	 * Sorted ids taken from the even slots of the bank; index i here matches index i in drawables
	 * and bitmaps.
	 */
	private final int[] ids;
	/**
	 * Drawable resource ids, parallel to ids.
	 */
	private final int[] drawables;
	/**
	 * A null slot means not yet decoded, released, or a decode that gave null; each case is
	 * decoded again on the next getBitmap.
	 */
	private final Bitmap[] bitmaps;

	/**
	 * The game scene's bank.
	 */
	public ResourceLoader(Resources resources) {
		// Each public way to build a loader picks a fixed table; callers cannot supply their own.
		this(resources, GAME_BANK);
	}

	private ResourceLoader(Resources resources, int[] bank) {
		this.resources = resources;
		// Halving the table length gives one slot per pair: 10 values give 5 ids.
		this.ids = new int[bank.length / 2];
		this.drawables = new int[bank.length / 2];
		for (int i = 0; i < this.ids.length; i++) {
			// Even positions hold ids and odd positions hold drawables: pair i sits at 2i and 2i +
			// 1, so pair 3 reads values 6 and 7.
			this.ids[i] = bank[2 * i];
			this.drawables[i] = bank[2 * i + 1];
		}
		// Starts all null, so nothing is decoded until it is first requested.
		this.bitmaps = new Bitmap[this.ids.length];
	}

	/**
	 * The lobby scene's bank.
	 */
	public static ResourceLoader lobbyBank(Resources resources) {
		// The only way to get the lobby table, since the two-argument constructor is private.
		return new ResourceLoader(resources, LOBBY_BANK);
	}

	/**
	 * @return null for -1 or any id the bank does not hold.
	 */
	@Override
	public synchronized Bitmap getBitmap(int id) {
		// binarySearch returns a negative insertion marker for a missing id: 10010 in the game
		// bank falls between 10006 and 10014, giving -(5)-1 = -6.
		int i = Arrays.binarySearch(this.ids, id);
		// Only a non-negative index is a hit; this also covers ids between entries or beyond the
		// table's ends.
		if (i < 0) {
			return null;
		}
		// The first request decodes the bitmap; later ones return the cached one, so every caller
		// shares one instance per id.
		if (this.bitmaps[i] == null) {
			// decodeResource returns null when the data cannot be decoded, and the slot then stays
			// empty.
			this.bitmaps[i] = BitmapFactory.decodeResource(this.resources, this.drawables[i]);
		}
		return this.bitmaps[i];
	}

	/**
	 * Recycles every decoded bitmap. A later getBitmap decodes again.
	 */
	public synchronized void release() {
		// Runs under the same lock as getBitmap, so no decode can fill a slot partway through the
		// sweep.
		for (int i = 0; i < this.bitmaps.length; i++) {
			// recycle skips empty slots and already recycled bitmaps, so a second release does
			// nothing more.
			BitmapRecycler.recycle(this.bitmaps[i]);
			// Without clearing, getBitmap would keep returning the recycled object, which cannot
			// be drawn.
			this.bitmaps[i] = null;
		}
	}
}
