/*
 * onUpdate turns delta into frames of 0.045 each and derives shown, scale and rise from them.
 * onDraw lays out one sprite per decimal digit, then a leading frame-0 sprite, all centred on
 * originX. When the rise ends, onUpdate hides the popup and, depending on GameState flags, either
 * asks the parent's game manager for a purchase point or sets activeEffect to 3. The parent must
 * be a GameController.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;

/**
 * Score number that pops in, rises and disappears. On its last frame it hands control to the next
 * game step through the parent GameController's game manager.
 */
public final class ScorePopup extends BaseScene {
    private static final int BASE_DIGIT_H = 40;
    /**
     * Frame count of each digit sheet. Frame 0 is the leading piece, and frames 1–10 are digits
     * 0–9, used as digit + 1.
     */
    private static final int BASE_DIGIT_ROWS = 11;

    private static final int BASE_DIGIT_W = 35;

    private static final int ID_DIGIT_BACKGROUND = 200276;

    private static final int ID_DIGIT_BLACK = 200275;

    private int originX;
    private int originY;
    private int style;
    private int startFrame;
    private int value;

    private Rect digitRect;

    /**
     * elapsed counts frames. scale (0 to 1) and rise (base units upward) are set by onUpdate and
     * only read by onDraw.
     */
    private float elapsed = 0.0f;
    private float scale = 0.0f;
    private float rise = 0.0f;
    private boolean shown = false;

    public ScorePopup(ImageBank imageBank, int value, int style, int startFrame) {
        super(imageBank, 13, 200, 470, 470);
        this.style = style;
        this.originX = 240;
        this.originY = 588;
        this.startFrame = startFrame;
        this.value = value;
    }

    /**
     * Style 0 selects one sheet, and every other style selects the other.
     */
    private static int getDigitSprite(int style) {
        switch (style) {
            case 0: return ID_DIGIT_BACKGROUND;
            default: return ID_DIGIT_BLACK;
        }
    }

    @Override
    protected final void onUpdate(float delta) {
        if (!isVisible()) return;

        elapsed += delta / 0.045f;

        if (elapsed >= startFrame) {
            shown = true;

            // Counting from startFrame, frames 0–4 grow scale from 0 to 1 and frames 4–8 hold it.
            // Frames 8–28 lift the number 20 units a frame to 400, and frame 28 ends it.
            if (elapsed < startFrame + 4) {
                scale = (elapsed - startFrame) * 1.0f / 4.0f;
            } else if (elapsed < startFrame + 8) {
                scale = 1.0f;
            } else {
                rise = 400.0f * (elapsed - startFrame - 8.0f) / 20.0f;

                // Hiding first means the isVisible check at the top of onUpdate stops this block
                // from running again on later updates.
                if (elapsed >= startFrame + 28) {
                    setVisible(false);

                    // Pay point 23 is sent at most once per popupShown, and later endings set
                    // activeEffect to 3 instead. With no bomb in stock, 600 gold or more sends
                    // 23, otherwise 9.
                    if (GameState.bombTimes > 0) {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            ((GameController) getParent()).getGameManager().purchasePoints(23, false);
                        } else {
                            GameState.activeEffect = 3;
                        }
                    } else if (!GameState.popupShown) {
                        if (GameState.userGold >= 600) {
                            ((GameController) getParent()).getGameManager().purchasePoints(23, false);
                        } else {
                            ((GameController) getParent()).getGameManager().purchasePoints(9, false);
                        }
                        GameState.popupShown = true;
                    } else {
                        GameState.activeEffect = 3;
                    }
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!shown) return;

        String valStr = String.valueOf(value);
        // One slot holds the leading sprite and one slot holds each digit. For 1250, totalW is 5.
        // At scale 1 the row runs from 152.5 to 327.5, which is 175 units centred on 240, and the
        // digit slots start at 187.5.
        float totalW = 1.0f + valStr.length();

        int[] digits = new int[valStr.length()];
        for (int i = 0; i < valStr.length(); i++) {
            digits[i] = Integer.valueOf(valStr.substring(i, i + 1));
        }

        for (int i = 0; i < digits.length; i++) {
            Bitmap b = imageBank.getBitmap(getDigitSprite(style));
            Rect sx = SpriteSheetHelper.getFrameRect(b, BASE_DIGIT_ROWS, digits[i] + 1);

            int left = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale + (i + 1) * BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
            // Height grows about base y 608. At scale 1 a digit spans 588–628, and at the end of
            // the rise it spans 188–228.
            int top = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());
            int right = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale + (i + 2) * BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
            int bottom = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H + scale * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());

            Rect dest = new Rect(left, top, right, bottom);
            canvas.drawBitmap(b, sx, dest, null);
        }

        // The leading frame-0 sprite fills slot 0, just left of the first digit. It is drawn after
        // the digits but does not overlap them.
        Bitmap cB = imageBank.getBitmap(getDigitSprite(style));
        Rect cS = SpriteSheetHelper.getFrameRect(cB, BASE_DIGIT_ROWS, 0);
        int cLeft = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
        int cTop = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());
        int cRight = ScreenMetrics.getOffsetX() + (int) ((originX - totalW / 2 * BASE_DIGIT_W * scale + BASE_DIGIT_W * scale) * ScreenMetrics.getScaleX());
        int cBottom = ScreenMetrics.getOffsetY() + (int) ((originY - (scale - 1.0) / 2.0 * BASE_DIGIT_H + scale * BASE_DIGIT_H - rise) * ScreenMetrics.getScaleY());
        digitRect = new Rect(cLeft, cTop, cRight, cBottom);
        canvas.drawBitmap(cB, cS, digitRect, null);
    }
}
