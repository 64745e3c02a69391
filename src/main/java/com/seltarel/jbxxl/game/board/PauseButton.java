/*
 * Pause button occupying 226,6 to 284,63 of the layout. A press plays a sound and marks the button
 * pressed; a release inside it calls purchasePoints(1, false) on the parent GameController, at
 * most once every 3 seconds. onTouch acts only while the scene is visible and GameState.state is
 * 1. onDraw draws the same bitmap, shrunk while pressed.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

public final class PauseButton extends BaseScene {

	private boolean pressed = false;
	private long lastPressTime = 0;
	private Rect buttonRect;
	private Rect pressedRect;

	public PauseButton(ImageBank imageBankPara) {
		super(imageBankPara, 226, 6, 58, 57);
		buttonRect = toScreenRect(226d, 6d, 284d, 63d);
		// 90% of the button about its centre: 58 x 0.9 = 52.2 wide, centred at x = 255.
		pressedRect = toScreenRect(228.89999389648438, 8.850000381469727, 281.1000061035156, 60.14999771118164);
	}

	@Override
	public final boolean onTouch(MotionEvent motionEvent) {
		// While hidden, every touch is consumed; outside state 1, touches pass through.
		if (!isVisible()) {
			return true;
		}
		if (GameState.state != 1) {
			return false;
		}
		if (buttonRect.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				pressed = true;
				JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// Ignore releases within 3 seconds of the last accepted one
				long currentTime = System.currentTimeMillis();
				// A throttled release returns without clearing pressed, so the button stays drawn
				// pressed until a touch lands outside it.
				if (currentTime - lastPressTime < 3000) {
					return true;
				}
				lastPressTime = currentTime;
				pressed = false;
				((GameController)getParent()).getGameManager().purchasePoints(1, false);
			}
		} else {
			pressed = false;
		}
		// Returns false even after handling, so the touch stays available to other scenes.
		return false;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (pressed) {
			canvas.drawBitmap(imageBank.getBitmap(10014), null, pressedRect, null);
		} else {
			canvas.drawBitmap(imageBank.getBitmap(10014), null, buttonRect, null);
		}
	}
}
