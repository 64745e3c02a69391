package com.seltarel.jbxxl.lobby.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.board.BaseScene;

public final class ScoreDisplay extends BaseScene
{
    private Rect bounds;
    
    public ScoreDisplay(final ImageBank imageBank) {
		super(imageBank, 26, 16, 224, 53);
        // A 53-unit square at 26,16, while the base spans 224 wide to x 250. Digits end at 82+25n,
        // so six digits (232) fit and seven (257) overflow.
        this.bounds = this.toScreenRect(26.0, 16.0, 79.0, 69.0);
	}
    
	@Override
	public final void onDraw(final Canvas canvas) {
        final Bitmap coinImage = this.imageBank.getBitmap(10022);
        canvas.drawBitmap(coinImage, null, this.bounds, null);
        // The lobby counter shows the gold balance, which never goes below zero (a minus sign
        // would fail Integer.valueOf).
        final String goldText = String.valueOf(GameState.userGold);
        final int[] goldDigits = new int[goldText.length()];
        for (int i = 0; i < goldText.length(); ++i) {
            goldDigits[i] = Integer.valueOf(goldText.substring(i, i + 1));
        }
        // Each digit is one of ten frames in the digit sprite sheet
        for (int i = 0; i < goldDigits.length; ++i) {
            final Rect numberRect = SpriteSheetHelper.getFrameRect(this.imageBank.getBitmap(10023), 10, goldDigits[i]);
            // Digit i spans design x 82+25i to 82+25(i+1) and y 30–54, scaled and then offset. A
            // balance of 305 places its digits at 82, 107 and 132.
            final Rect digitBounds = new Rect(ScreenMetrics.getOffsetX() + (int)((82 + i * 25) * ScreenMetrics.getScaleX()), ScreenMetrics.getOffsetY() + (int)(30.0f * ScreenMetrics.getScaleY()), ScreenMetrics.getOffsetX() + (int)((82 + (i + 1) * 25) * ScreenMetrics.getScaleX()), ScreenMetrics.getOffsetY() + (int)(54.0f * ScreenMetrics.getScaleY()));
            final Bitmap numberImage = this.imageBank.getBitmap(10023);
            canvas.drawBitmap(numberImage, numberRect, digitBounds, null);
        }
	}
}
