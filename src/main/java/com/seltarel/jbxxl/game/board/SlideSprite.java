/*
 * Plays a hint animation in which a cursor image slides one cell from the hint's start cell toward
 * its end cell, twice over, and then the shared game state is told the slide is done. The first
 * onDraw reads the hint from the parent GameController's game manager and picks the direction.
 * Until that draw happens onUpdate moves nothing, and reset must be called before the sprite is
 * shown again.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;

/**
 * 滑屏动画
 */
public final class SlideSprite extends BaseScene {
    private boolean started = false;
    private int startIndex;
    private int targetIndex;
    private float posX;
    private float posY;
    private int startCol = 0;
    private int startRow = 0;
    private int targetCol = 0;
    private Rect cursorRect;
    private int direction;
    private float elapsed = 0; // 经历的时间
    private int steps = 0; // 计数

    public SlideSprite(ImageBank images) {
        super(images, 13, 231, 580, 480);
        setVisible(false);
    }

    @Override
    protected void onUpdate(float delta) {
        if (isVisible() && started) {
            elapsed += delta / 0.05;
            // Each pass moves 65 units, one cell, over 20 ticks from the start cell's centre. The
            // target cell only sets the direction, not the distance.
            if (direction == 4) {
                posX = (float) (13 + 0.5 * 65 + startCol * 65);
                posY = (float) (231 + 0.5 * 65 + startRow * 65 + elapsed / 20 * 65);
            } else if (direction == 2) {
                posX = (float) (13 + 0.5 * 65 + startCol * 65 + elapsed / 20 * 65);
                posY = (float) (231 + 0.5 * 65 + startRow * 65);
            } else if (direction == 3) {
                posX = (float) (13 + 0.5 * 65 + startCol * 65);
                posY = (float) (231 + 0.5 * 65 + startRow * 65 - elapsed / 20 * 65);
            } else if (direction == 1) {
                posX = (float) (13 + 0.5 * 65 + startCol * 65 - elapsed / 20 * 65);
                posY = (float) (231 + 0.5 * 65 + startRow * 65);
            }
            // After a pass the counter resets, which snaps the cursor back to the start cell. The
            // second pass hides the sprite, records the time and sets slideDone.
            if (elapsed >= 20) {
                steps++;
                elapsed = 0;
                if (steps == 2) {
                    setVisible(false);
                    steps = 0;
                    GameState.lastHitTime = System.currentTimeMillis();
                    GameState.slideDone = true;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!started) {
            started = true;
            startIndex = ((GameController) getParent()).getGameManager().getHintStart();
            targetIndex = ((GameController) getParent()).getGameManager().getHintEnd();
            startCol = startIndex % 7;
            targetCol = targetIndex % 7;
            startRow = startIndex / 7;
            // A shared column means a vertical move: 4 (down) when the start index is lower,
            // otherwise 3. Different columns give 2 when the start index is lower, otherwise 1.
            // For example, start 9 and end 16 share column 2, so direction is 4.
            if (startCol == targetCol) {
                if (startIndex < targetIndex) {
                    direction = 4;
                } else {
                    direction = 3;
                }
            } else {
                if (startIndex < targetIndex) {
                    direction = 2;
                } else {
                    direction = 1;
                }
            }
            posX = (float) (13 + 0.5 * 65 + startCol * 65);
            posY = (float) (231 + 0.5 * 65 + startRow * 65);
        }
        // The cursor's top-left corner sits on the computed point, so the 74 by 81 image hangs
        // down and to the right of the cell centre.
        cursorRect = toScreenRect(posX, posY, posX + 74, posY + 81);
        canvas.drawBitmap(imageBank.getBitmap(10025), null, cursorRect, null);
    }

    /**
     * Clearing started makes the next draw read a fresh hint.
     */
    public void reset() {
        elapsed = 0;
        started = false;
    }
}
