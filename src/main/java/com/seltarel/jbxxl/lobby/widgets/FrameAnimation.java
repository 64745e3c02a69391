/*
 * Draws base image 10004 and, during part of each cycle, one overlay frame from images 10005–10015
 * on top of it in the same rectangle. onUpdate advances the frame counter only while the widget is
 * visible, and onDraw maps that counter to an overlay through getFrameId.
 */
package com.seltarel.jbxxl.lobby.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.board.BaseScene;

public final class FrameAnimation extends BaseScene
{
    private float frame = 0.0F;
    private Rect bounds;
    
    public FrameAnimation(final ImageBank imageBank) {
		super(imageBank, 10, 76, 461, 278);
		
        this.bounds = this.toScreenRect(10.0, 76.0, 471.0, 354.0);
	}
    
    // Returns -1 when no overlay frame should be drawn
    private int getFrameId() {
       // The counter is cast to int before halving, so each image holds for two counter units.
       // Frame 6.0–7.99 gives case 3 and image 10005, and frame 27.99 gives case 13 and 10015.
       // Below 6, or from 28 until the reset, no overlay is drawn.
       switch ((int)this.frame / 2) {
	        case 3:  return 10005;
	        case 4:  return 10006;
	        case 5:  return 10007;
	        case 6:  return 10008;
	        case 7:  return 10009;
	        case 8:  return 10010;
	        case 9:  return 10011;
	        case 10: return 10012;
	        case 11: return 10013;
	        case 12: return 10014;
	        case 13: return 10015;
        }
        return -1;
    }
    
    @Override
    protected final void onUpdate(final float deltaTime) {
        if (isVisible()) {
            this.frame = (float)(this.frame + deltaTime / 0.05);
            // Resets once past 90, so the overlay sequence fills counter 6 to 28 and the rest of
            // the cycle shows only the base image. While hidden, the counter keeps its value.
            if (this.frame > 90.0f) {
                this.frame = 0.0f;
            }
        }
    }

    @Override
	public final void onDraw(final Canvas canvas) {
		final Bitmap tableTop = this.imageBank.getBitmap(10004);
        canvas.drawBitmap(tableTop, null, this.bounds, null);
		
        // getFrameId is called twice, but the counter does not change between the calls, so both
        // return the same id.
        if (getFrameId() != -1) {
			final Bitmap frameImage = this.imageBank.getBitmap(getFrameId());
            canvas.drawBitmap(frameImage, null, this.bounds, null);
		}
	}
}
