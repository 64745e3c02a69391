/*
 * Shows a number as sprite digits plus a trailing image that floats upward and then hides itself.
 * onUpdate moves offsetY up while visible and resets the timer while hidden; onDraw formats the
 * value on its first call and draws from the second call on. Only one- and two-digit strings are
 * drawn.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;

public final class NumberBadge extends BaseScene {
    private float elapsed = 0.0f;
    /**
     * Set on the first onDraw, which only builds numberStr and draws nothing; later draws render
     * it.
     */
    private boolean enabled = false;
    private String numberStr;
    private float offsetY = 374.0f;
    private int value;

    public NumberBadge(ImageBank bank, int number) {
        super(bank, 155, 371, 185, 53);
        this.value = number;
    }

    @Override
    protected final void onUpdate(float delta) {
        if (!isVisible()) {
            this.elapsed = 0.0f;
            return;
        }
        // The timer counts in steps of 0.08 of delta; the rise lasts 12 steps.
        this.elapsed = (float) (this.elapsed + delta / 0.08d);
        // offsetY falls linearly from 374 to 224; at elapsed 6 it is 374 − 75 = 299.
        this.offsetY = 374.0f - ((this.elapsed / 12.0f) * 150.0f);
        // Hiding here makes the next onUpdate reset elapsed to zero, ready for the next showing.
        if (this.elapsed >= 12.0f) {
            setVisible(false);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!this.enabled) {
            this.enabled = true;
            this.numberStr = String.valueOf(this.value);
        } else {
            Rect dst;
            Rect src;
            // A single digit sits one cell further right than the two-digit layout, at x 194 to
            // 235.
            if (this.numberStr.length() == 1) {
                int[] ch = new int[this.numberStr.length()];
                for (int i = 0; i < this.numberStr.length(); i++) {
                    ch[i] = Integer.valueOf(this.numberStr.substring(i, i + 1)).intValue();
                }
                // Each digit is a frame of a 10-frame sprite sheet
                for (int i = 0; i < ch.length; i++) {
                    src = SpriteSheetHelper.getFrameRect(this.imageBank.getBitmap(100206), 10, ch[i]);
                    // Each digit cell is 41 wide and 47 tall, mapped by scaling layout units with
                    // ScreenMetrics and adding its offset, then truncating to int.
                    dst = new Rect(ScreenMetrics.getOffsetX() + ((int) (((double) ((i * 41) + 194)) * ScreenMetrics.getScaleX())), ScreenMetrics.getOffsetY() + ((int) (((double) this.offsetY) * ScreenMetrics.getScaleY())), ScreenMetrics.getOffsetX() + ((int) (((double) (((i + 1) * 41) + 194)) * ScreenMetrics.getScaleX())), ScreenMetrics.getOffsetY() + ((int) (((double) (this.offsetY + 47.0f)) * ScreenMetrics.getScaleY())));
                    canvas.drawBitmap(this.imageBank.getBitmap(100206), src, dst, null);
                }
                // The trailing image starts at x 237, where a two-digit number ends (155 + 2 ×
                // 41), and sits 3 units higher than the digits.
                dst = toScreenRect(237.0d, this.offsetY - 3.0f, 335.0d, this.offsetY - 3.0f + 53.0f);
                canvas.drawBitmap(this.imageBank.getBitmap(100207), null, dst, null);
            } else if (this.numberStr.length() == 2) {
                int[] ch = new int[this.numberStr.length()];
                for (int i = 0; i < this.numberStr.length(); i++) {
                    ch[i] = Integer.valueOf(this.numberStr.substring(i, i + 1)).intValue();
                }
                for (int i = 0; i < ch.length; i++) {
                    src = SpriteSheetHelper.getFrameRect(this.imageBank.getBitmap(100206), 10, ch[i]);
                    dst = new Rect(ScreenMetrics.getOffsetX() + ((int) (((double) ((i * 41) + 155)) * ScreenMetrics.getScaleX())), ScreenMetrics.getOffsetY() + ((int) (((double) this.offsetY) * ScreenMetrics.getScaleY())), ScreenMetrics.getOffsetX() + ((int) (((double) (((i + 1) * 41) + 155)) * ScreenMetrics.getScaleX())), ScreenMetrics.getOffsetY() + ((int) (((double) (this.offsetY + 47.0f)) * ScreenMetrics.getScaleY())));
                    canvas.drawBitmap(this.imageBank.getBitmap(100206), src, dst, null);
                }
                dst = toScreenRect(237.0d, this.offsetY - 3.0f, 335.0d, this.offsetY - 3.0f + 53.0f);
                canvas.drawBitmap(this.imageBank.getBitmap(100207), null, dst, null);
            }
        }
    }
}
