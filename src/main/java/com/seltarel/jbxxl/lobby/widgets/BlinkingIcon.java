/*
 * Draws image 10002 in a fixed rectangle and swaps in image 10003 for a brief window in each
 * cycle. onUpdate advances a counter and sets the blinking flag, which onDraw reads to pick the
 * image.
 */
package com.seltarel.jbxxl.lobby.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.board.BaseScene;

public final class BlinkingIcon extends BaseScene
{
    private float elapsed;
    private boolean blinking;
    private Rect bounds;
    
    public BlinkingIcon(final ImageBank imageBank) {
		super(imageBank, 201, 340, 67, 37);
		
        this.elapsed = 0.0f;
        this.blinking = false;
        this.bounds = this.toScreenRect(201.0, 340.0, 268.0, 377.0);
	}
    
    @Override
    protected final void onUpdate(final float deltaTime) {
        // Counts in steps of 0.05 of deltaTime, so a deltaTime of 0.05 adds 1. A cycle lasts about
        // 83 steps, and the blink covers the span between 80 and 83.
        this.elapsed = (float)(this.elapsed + deltaTime / 0.05);
        // Show the alternate image for a short window once per cycle
        if (this.elapsed > 80.0f) {
            if (this.elapsed < 83.0f) {
                this.blinking = true;
            }
            else {
                // If one update jumps from 80 or less straight to 83 or more, that cycle's blink
                // is skipped and the counter restarts at zero.
                this.elapsed = 0.0f;
                this.blinking = false;
            }
        }
    }
    
	@Override
	public final void onDraw(final Canvas canvas) {
        if (this.blinking) {
			final Bitmap blinkingImage = imageBank.getBitmap(10003);
			canvas.drawBitmap(blinkingImage, null, this.bounds, null);
        }
        else {
			final Bitmap image = imageBank.getBitmap(10002);
			canvas.drawBitmap(image, null, this.bounds, null);
        }
	}
}
