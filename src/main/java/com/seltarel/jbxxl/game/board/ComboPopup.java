/*
 * Shows a number that pops in at frame startFrame, holds, then floats upward and hides itself.
 * onUpdate turns delta into a frame count in elapsed and from it sets shown, scale and rise.
 * onDraw reads those three fields to lay out one leading sprite plus one sprite per decimal digit,
 * all centred on originX. Both kinds of sprite come from one 11-frame sheet chosen by style.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;

public final class ComboPopup extends BaseScene {
    private static final int BASE_DIGIT_H = 40;

    private static final int BASE_DIGIT_W = 35;

    private static final int ID_DIGIT_BACKGROUND = 200276;

    private static final int ID_DIGIT_CHAIN = 200275;

    private int originX;
    private int originY;
    private int style;
    private int startFrame;
    private int value;

    private Rect bgRect;
    private Paint paint;

    /**
     * elapsed counts frames, one for each 0.045 of delta. scale runs from 0 to 1 and rise is the
     * upward shift in base units, and onDraw reads both.
     */
    private float elapsed = 0.0f;
    private float scale = 0.0f;
    private float rise = 0.0f;
    private boolean shown = false;

    public ComboPopup(ImageBank imageBank, int value, int style, int startFrame) {
        super(imageBank, 280, 0, 200, 200);
        this.style = style;
        this.originX = 387;
        this.originY = 133;
        this.startFrame = startFrame;
        this.value = value;
        this.paint = new Paint();
    }

    /**
     * Style 0 selects one sheet, and every other style value selects the other.
     */
    private static int getDigitSprite(int style) {
        switch (style) {
            case 0: return ID_DIGIT_BACKGROUND;
            default: return ID_DIGIT_CHAIN;
        }
    }

    @Override
    protected final void onUpdate(float delta) {
        if (!isVisible()) return;

        elapsed += delta / 0.045f;

        if (elapsed >= startFrame) {
            shown = true;

            // Counting from startFrame, frames 0–4 grow scale from 0 to 1 and frames 4–8 hold it
            // at 1. Frames 8–28 lift the number 10 units a frame to 200, and then it hides. Scale
            // stays at 1 while it rises.
            if (elapsed < startFrame + 4) {
                scale = (elapsed - startFrame) * 1.0f / 4.0f;
            } else if (elapsed < startFrame + 8) {
                scale = 1.0f;
            } else {
                rise = 200.0f * (elapsed - startFrame - 8.0f) / 20.0f;

                if (elapsed >= startFrame + 28) {
                    setVisible(false);
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!shown) return;

        String valStr = String.valueOf(value);
        // One slot holds the leading frame-0 sprite and one slot holds each digit. For value 42,
        // totalW is 3, so at scale 1 the slots span 334.5–369.5, 369.5–404.5 and 404.5–439.5, a
        // 105-unit row centred on 387.
        float totalW = 1.0f + valStr.length();

        int[] digits = new int[valStr.length()];
        for (int i = 0; i < valStr.length(); i++) {
            digits[i] = Integer.valueOf(valStr.substring(i, i + 1));
        }

        Bitmap cB = imageBank.getBitmap(getDigitSprite(style));
        Rect cS = SpriteSheetHelper.getFrameRect(cB, 11, 0);
        int cLeft = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
        // Height is scaled about base y 153, which is originY plus half a digit. At scale 0.5 the
        // top is 143 and the bottom is 163.
        int cTop = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());
        int cRight = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale + BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
        int cBottom = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H + scale * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());
        bgRect = new Rect(cLeft, cTop, cRight, cBottom);
        canvas.drawBitmap(cB, cS, bgRect, paint);

        for (int i = 0; i < digits.length; i++) {
            Bitmap b = imageBank.getBitmap(getDigitSprite(style));
            // Digit d uses frame d+1, which leaves frame 0 for the leading sprite.
            Rect sx = SpriteSheetHelper.getFrameRect(b, 11, digits[i] + 1);

            int left = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale + (i + 1) * BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
            int top = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());
            int right = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale + (i + 2) * BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
            int bottom = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H + scale * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());

            Rect dest = new Rect(left, top, right, bottom);
            canvas.drawBitmap(b, sx, dest, paint);
        }
    }
}
