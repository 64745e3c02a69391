/*
 * Draws a score icon and then GameState.score as digit images. The score is read again on every
 * draw, so the digits follow the current value.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameState;

/**
 * @Description: 得分显示
 */
public final class ScoreDisplay extends BaseScene {
    private Rect iconRect;

    public ScoreDisplay(ImageBank images) {
        super(images, 6, 6, 224, 53);
        // The icon rectangle is built once, while the digit rectangles are rebuilt on each draw.
        iconRect = toScreenRect(6, 6, 59, 59);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(imageBank.getBitmap(200223), null, iconRect, null);
        final String score = String.valueOf(GameState.score);
        int digit[] = new int[score.length()];
        // Each character indexes a 10-frame digit strip, so the score must be non-negative for
        // every character to parse.
        for (int i = 0; i < score.length(); i++) {
            digit[i] = Integer.valueOf(score.substring(i, i + 1));
        }
        for (int i = 0; i < digit.length; i++) {
            final Rect src = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(10178), 10, digit[i]);
            // Each digit is 25 wide starting at x 62 and spans y 20 to 44. A score of 305 puts its
            // digits at 62–87, 87–112 and 112–137.
            final Rect dst = new Rect(ScreenMetrics.getOffsetX() + (int) ((62 + 25 * i) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (20 * ScreenMetrics.getScaleY()),
                    ScreenMetrics.getOffsetX() + (int) ((62 + 25 * (i + 1)) * ScreenMetrics.getScaleX()),
                    ScreenMetrics.getOffsetY() + (int) (44 * ScreenMetrics.getScaleY()));
            canvas.drawBitmap(imageBank.getBitmap(10178), src, dst, null);
        }
    }
}
