/*
 * Builds the lobby scene from its own image bank and turns widget taps into activity actions.
 * loadResources creates every widget from one shared ResourceLoader, which release frees after the
 * sprite's own release. Each handler posts its work with runOnUiThread, because Activity methods
 * such as startActivity and showDialog belong on the UI thread.
 */
package com.seltarel.jbxxl.lobby;

import android.content.Intent;
import android.content.res.Resources;

import com.prilavex.android.pge.entity.sprite.BitmapSprite;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;
import com.seltarel.jbxxl.lobby.activity.LobbyActivity;
import com.seltarel.jbxxl.lobby.widgets.BlinkingIcon;
import com.seltarel.jbxxl.lobby.widgets.FrameAnimation;
import com.seltarel.jbxxl.lobby.widgets.MenuButtons;
import com.seltarel.jbxxl.lobby.widgets.ScoreDisplay;
import com.seltarel.jbxxl.lobby.widgets.SoundToggle;
import com.seltarel.jbxxl.lobby.widgets.TopButtons;
import com.seltarel.jbxxl.resource.ResourceLoader;
import com.seltarel.pay.llk.PayManager;
import com.seltarel.xxxbsmod.R;

/**
 * The lobby scene: the lobby_bg background and its six widgets. The button handlers are called
 * from the engine thread and hand their work to the activity's UI thread.
 */
public final class LobbyRenderer extends BitmapSprite {
	/**
	 * The target of every handler, held for the renderer's whole life.
	 */
	private final LobbyActivity activity;
	/** The lobby's own images; its ids name other pictures than the game's same numbers. */
	private ResourceLoader resourceLoader;

	public LobbyRenderer(LobbyActivity activity) {
		this.activity = activity;
	}

	/**
	 * Children are drawn in the order added, after the background. Only the widgets that take
	 * taps are touch listeners.
	 */
	public final void loadResources(Resources resources) {
		// Every widget below shares this one bank, so each id's bitmap is decoded once however
		// many widgets draw it.
		this.resourceLoader = ResourceLoader.lobbyBank(resources);

		FrameAnimation frameAnimation = new FrameAnimation(this.resourceLoader);
		BlinkingIcon blinkingIcon = new BlinkingIcon(this.resourceLoader);
		ScoreDisplay scoreDisplay = new ScoreDisplay(this.resourceLoader);
		TopButtons topButtons = new TopButtons(this.resourceLoader);
		SoundToggle soundToggle = new SoundToggle(this.resourceLoader);
		MenuButtons menuButtons = new MenuButtons(this.resourceLoader);

		addChild(frameAnimation);
		addChild(blinkingIcon);
		addChild(scoreDisplay);
		addChild(topButtons);
		addChild(soundToggle);
		addChild(menuButtons);

		addTouchListener(topButtons);
		addTouchListener(soundToggle);
		addTouchListener(menuButtons);
	}

	@Override
	public final void release() {
		super.release();
		// Runs only after super.release, so the bank's bitmaps outlive the sprite's own release
		// step.
		this.resourceLoader.release();
	}

	/** Starts the game screen. */
	public final void onPlay() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				// The Intent names JbxxlGameActivity explicitly, with the lobby activity as its
				// Context.
				activity.startActivity(new Intent(activity, JbxxlGameActivity.class));
			}
		});
	}

	/** Opens the store. */
	public final void onStore() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				// The dialog itself belongs to the activity; this handler only moves the call onto
				// the UI thread.
				activity.showOfferDialog();
			}
		});
	}

	/** Offers or opens the queen card. */
	public final void onQueenCard() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showQueenCardOffer();
			}
		});
	}

	/** More games. */
	public final void onLeftTop() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				PayManager.showMore(activity);
			}
		});
	}

	/** Opens the settings dialog. */
	public final void onRightTop() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				// The sound starts before the dialog opens, and both run on the UI thread.
				JbxxlApplication.getInstance().playSound(R.raw.show_sign_in);
				activity.showDialog(LobbyActivity.DIALOG_SETTING);
			}
		});
	}
}
