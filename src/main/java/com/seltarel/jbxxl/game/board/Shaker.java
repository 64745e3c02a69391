/*
 * Draws an image under one of several evenly spaced buttons and jiggles it sideways for a short
 * burst, then hides it. onUpdate advances the timer and hides the scene once it reaches 9; onDraw
 * places the image using shakeOffset, which reads the timer's whole-number step.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;

public final class Shaker extends BaseScene {
    private float animTime = 0.0f;
    private int baseX;
    private Rect shakerRect;

    public Shaker(ImageBank bank, int buttonIdx) {
        super(bank, 0, 476, 480, 66);
        // Buttons are 88 apart starting at 41; index 2 gives x 217.
        this.baseX = (buttonIdx * 88) + 41;
    }

    @Override
    protected final void onUpdate(float elapsed) {
        if (isVisible()) {
            // The timer counts in steps of 0.05 of elapsed.
            this.animTime = (float) (this.animTime + elapsed / 0.05d);
            if (this.animTime >= 9.0f) {
                setVisible(false);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The image is 62 wide, spanning y 546 to 612; both shakeOffset calls return the same
        // value within one draw.
        this.shakerRect = toScreenRect(this.baseX + shakeOffset(), 546.0d, this.baseX + shakeOffset() + 62, 612.0d);
        canvas.drawBitmap(this.imageBank.getBitmap(200225), null, this.shakerRect, null);
    }

    // Horizontal shift alternating left/right on odd animation frames
    private int shakeOffset() {
        switch (((int) this.animTime)) {
            case 1:
                return -6;
            case 3:
                return 6;
            case 5:
                return -6;
            case 7:
                return 6;
            default:
                return 0;
        }
    }
}
