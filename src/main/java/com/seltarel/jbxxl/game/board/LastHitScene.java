/*
 * Shows a full-screen backdrop with a title for a fixed time, then hides itself, writes new level
 * data into the shared game state and calls finishRound on its parent. The parent must be a
 * GameController, or the cast fails.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.ai.LevelLoader;
import com.seltarel.jbxxl.style.TextStyles;

/**
 * @Description: 最后一击
 */
public final class LastHitScene extends BaseScene {
    private float elapsed = 0;
    private Paint paint;

    public LastHitScene(ImageBank images) {
        super(images, 0, 0, 480, 800);
        setVisible(false);
        paint = TextStyles.getInstance().getTitlePaint();
    }

    @Override
    protected void onUpdate(float delta) {
        if (isVisible()) {
            elapsed += delta / 0.05;
            // The scene shows for 60 ticks of 0.05 of delta. The level's cells and monsters are
            // reloaded before finishRound is called.
            if (elapsed > 4 * 15) {
                setVisible(false);
                // Clearing the counter lets the next showing run the full 60 ticks again.
                elapsed = 0;
                GameState.state = 3;
                GameState.levelCells = LevelLoader.loadCells(GameState.levelIndex);
                GameState.levelMonsters = LevelLoader.loadMonsters(GameState.levelIndex);
                ((GameController) this.getParent()).finishRound();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(imageBank.getBitmap(10020), null, this.getBounds(), null);
        canvas.drawText("最后一击", 200, 80, paint);
    }
}
