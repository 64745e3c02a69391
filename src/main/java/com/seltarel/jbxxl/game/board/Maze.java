/*
 * Animates a ball sliding down a channel between fixed wall blocks on a 480 by 800 layout.
 * onUpdate advances a timer while the scene is visible and derives ballY from it, and onDraw
 * paints the seven wall rectangles built once in the constructor, then the ball at the current
 * ballY. The scene starts hidden.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;

public final class Maze extends BaseScene {
    private Rect ball;
    private float ballY = 231.0f;
    private float elapsed = 0.0f;
    private Rect wallLeft;
    private Rect wallRight;
    private Rect wallTop;
    private Rect wallBottom;
    private Rect lowerLeftWall;
    private Rect blockRight;
    private Rect blockBottom;

    /**
     * Wall rectangles are converted once here, so onDraw only reuses them; the ball alone is
     * rebuilt per draw because its y changes.
     */
    public Maze(ImageBank bank) {
        super(bank, 0, 0, 480, 800);
        setVisible(false);
        this.wallLeft = toScreenRect(0.0d, 0.0d, 13.0d, 800.0d);
        this.wallRight = toScreenRect(468.0d, 0.0d, 480.0d, 800.0d);
        this.wallTop = toScreenRect(13.0d, 0.0d, 468.0d, 231.0d);
        this.wallBottom = toScreenRect(13.0d, 686.0d, 468.0d, 800.0d);
        this.lowerLeftWall = toScreenRect(13.0d, 231.0d, 143.0d, 686.0d);
        this.blockRight = toScreenRect(208.0d, 231.0d, 468.0d, 491.0d);
        this.blockBottom = toScreenRect(143.0d, 491.0d, 468.0d, 686.0d);
    }

    @Override
    protected final void onUpdate(float delta) {
        if (isVisible()) {
            // The timer counts in steps of 0.05 of delta, so each loop lasts 40 such steps.
            this.elapsed = (float) (this.elapsed + delta / 0.05d);
            // The ball descends 1.6 × 65 = 104 units per loop, from 231 to 335; at elapsed 20 it
            // sits at 231 + 0.5 × 104 = 283.
            this.ballY = (float) (231.0d + this.elapsed / 40.0f * 1.6d * 65.0d);
            // Resetting both values restarts the slide from the top of the channel.
            if (this.elapsed >= 40.0f) {
                this.elapsed = 0.0f;
                this.ballY = 231.0f;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.wallLeft, null);
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.wallRight, null);
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.wallTop, null);
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.wallBottom, null);
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.lowerLeftWall, null);
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.blockRight, null);
        canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.blockBottom, null);
        // Ball is 74 wide and 81 tall at x 175.5 to 249.5, recomputed each frame from the latest
        // ballY.
        this.ball = toScreenRect(175.5d, this.ballY, 249.5d, this.ballY + 81.0f);
        canvas.drawBitmap(this.imageBank.getBitmap(10025), null, this.ball, null);
    }
}
