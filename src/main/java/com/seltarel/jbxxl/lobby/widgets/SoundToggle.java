/*
 * Draws a sound button and flips sound and music together on each release inside it. onTouch keeps
 * a pressed flag that onDraw uses to choose the smaller pressed rectangle. onDraw picks the on or
 * off overlay from the SoundManager's current setting each frame, not from a stored field.
 */
package com.seltarel.jbxxl.lobby.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.android.model.sound.SoundManager;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.board.BaseScene;
import com.seltarel.xxxbsmod.R;

public final class SoundToggle extends BaseScene
{
    private boolean pressed;
    private SoundManager soundManager;
    private Rect bounds;
    private Rect pressedBounds;
    
    public SoundToggle(final ImageBank imageBank) {
		super(imageBank, 396, 6, 74, 82);
        this.pressed = false;
        this.soundManager = SoundManager.getInstance();
        this.bounds = this.toScreenRect(396.0, 6.0, 470.0, 88.0);
        // 90% of bounds on both axes about the same centre: 74 by 82 becomes 66.6 by 73.8.
        this.pressedBounds = this.toScreenRect(399.70001220703125, 10.100000381469727, 466.29998779296875, 83.9000015258789);
	}
    
	@Override
	public final boolean onTouch(final MotionEvent event) {
        // Any event inside the button is consumed, moves included.
        if (this.bounds.contains((int)event.getX(), (int)event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressed = true;
                JbxxlApplication.getInstance().playSound(R.raw.btn_click);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.pressed = false;
                // Only the sound flag is read. If sound is on and music is already off, a release
                // turns both off; if sound is off, both are turned on. There is no three-second
                // debounce here.
                if (this.soundManager.isSoundEnabled()) {
                    SoundManager.getInstance().setSoundEnabled(false);
                    SoundManager.getInstance().setMusicEnabled(false);
                }
                else {
                    SoundManager.getInstance().setSoundEnabled(true);
                    SoundManager.getInstance().setMusicEnabled(true);
                }
            }
            return true;
        }
        // An event outside clears the pressed look, so dragging off the button cancels it without
        // toggling.
        this.pressed = false;
        return false;
	}

	@Override
	public final void onDraw(final Canvas canvas) {
        if (this.pressed) {
			final Bitmap bitmap = this.imageBank.getBitmap(10019);
            canvas.drawBitmap(bitmap, null, this.pressedBounds, null);
            // The overlay follows the current sound setting on every draw, so a change made
            // elsewhere shows on the next frame.
            if (this.soundManager.isSoundEnabled()) {
                final Bitmap bitmapOn = this.imageBank.getBitmap(10020);
                canvas.drawBitmap(bitmapOn, null, this.pressedBounds, null);
            }
            else {
                final Bitmap bitmapOff = this.imageBank.getBitmap(10021);
                canvas.drawBitmap(bitmapOff, null, this.pressedBounds, null);
            }
        }
        else {
			final Bitmap bitmap = this.imageBank.getBitmap(10019);
            canvas.drawBitmap(bitmap, null, this.bounds, null);
            if (this.soundManager.isSoundEnabled()) {
                final Bitmap bitmapOn = this.imageBank.getBitmap(10020);
                canvas.drawBitmap(bitmapOn, null, this.bounds, null);
            }
            else {
                final Bitmap bitmapOff = this.imageBank.getBitmap(10021);
                canvas.drawBitmap(bitmapOff, null, this.bounds, null);
            }
        }
	}
}
