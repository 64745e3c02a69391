/*
 * Shows an amount as digit images over one board cell. onUpdate counts ticks of 0.045 of delta
 * and, once the per-popup delay has passed, grows the number, holds it, then fades it while it
 * rises, and hides the scene at the end. onDraw paints nothing until that delay has passed. It
 * picks a digit strip from the monster's gold level and lays the digits out centred on the cell.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.ai.MonsterType;

/**
 * 打金币弹出特效
 */
public final class GoldPopup extends BaseScene {

    private float elapsed = 0;
    private float scale = 0;
    private float alpha = 255;
    private float offsetY = 0;
    private MonsterType monsterType;
    private int centerX;
    private int centerY;
    private int delay;
    private boolean shown = false;
    private int value;
    private Paint paint;


    /**
     * cellIndex is a cell on the 7-wide board. For example, 9 is column 2, row 1, which gives
     * the centre (175, 350).
     */
    public GoldPopup(ImageBank images, int value, MonsterType monsterType, int cellIndex, int delay) {
        super(images, 0, 0, 480, 800);
        this.monsterType = monsterType;
        centerX = 13 + cellIndex % 7 * 65 + 32;
        centerY = 253 + cellIndex / 7 * 65 + 32;
        this.delay = delay;
        this.value = value;
        paint = new Paint();
    }

    /**
     * Maps the five gold levels to digit-strip images. Any other type gives -1, and that value is
     * passed on unchanged to imageBank.getBitmap.
     */
    private static int spriteIdFor(MonsterType monsterType) {
        int id = -1;
        if (monsterType == MonsterType.GOLD_LEVEL_1) {
            id = 100202;
        } else if (monsterType == MonsterType.GOLD_LEVEL_2) {
            id = 100200;
        } else if (monsterType == MonsterType.GOLD_LEVEL_3) {
            id = 100203;
        } else if (monsterType == MonsterType.GOLD_LEVEL_4) {
            id = 100201;
        } else if (monsterType == MonsterType.GOLD_LEVEL_5) {
            id = 100204;
        }
        return id;
    }

    @Override
    protected void onUpdate(float delta) {
        if (isVisible()) {
            elapsed += delta / 0.045f;
            // Nothing changes until delay ticks have passed. The popup then grows over 4 ticks,
            // holds for 4 and fades over 10, so it is gone at delay + 18.
            if (elapsed >= delay) {
                shown = true;
                if (elapsed < delay + 4) {
                    scale = (elapsed - delay) * 1.0f / 4;
                } else if (elapsed < delay + 8) {
                    scale = 1;
                } else {
                    // Alpha drops by 25.5 per tick while offsetY climbs toward 65, one cell. For
                    // example, 5 ticks into the fade alpha is 127.5 and offsetY is 32.5.
                    alpha = 255 - (elapsed - delay - 8) * 255 / 10;
                    offsetY = 1.0f * 65 * (elapsed - delay - 8) / 10;
                    if (alpha <= 0) {
                        alpha = 0;
                        setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shown) {
            paint.setAlpha((int) alpha);
            final String text = String.valueOf(value);
            final float textLength = text.length();
            // Each character of the decimal string becomes a frame index into a 10-frame strip, so
            // every character must parse as a digit.
            final int digit[] = new int[text.length()];
            for (int i = 0; i < text.length(); i++) {
                digit[i] = Integer.valueOf(text.substring(i, i + 1));
            }
            for (int i = 0; i < digit.length; i++) {
                final Rect src = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(spriteIdFor(monsterType)), 10,
                        digit[i]);
                // Digits are 23 by 30 at full scale and grow about the cell centre. For 120 at
                // scale 1 with centerX 175, the run starts 34 to the left and the digits begin at
                // 141, 164 and 187. offsetY is subtracted after the screen scale, so the rise is
                // in screen pixels.
                final Rect dst = new Rect(ScreenMetrics.getOffsetX()
                        + (int) ((centerX - (int) (textLength / 2 * 23) * scale + i * 23 * scale) *
                                ScreenMetrics.getScaleX()),
                        ScreenMetrics.getOffsetY()
                                + (int) ((centerY - (scale - 1.0) / 2 * 30) * ScreenMetrics.getScaleY()
                                        - this.offsetY),
                        ScreenMetrics.getOffsetX()
                                + (int) ((centerX - (int) (textLength / 2 * 23) * scale + (i + 1) * 23 * scale)
                                        * ScreenMetrics.getScaleX()),
                        ScreenMetrics.getOffsetY()
                                + (int) ((centerY - (scale - 1.0) / 2 * 30 + 30 * scale) * ScreenMetrics.getScaleY()
                                        - this.offsetY));
                canvas.drawBitmap(imageBank.getBitmap(spriteIdFor(monsterType)), src, dst, paint);
            }
        }
    }
}
