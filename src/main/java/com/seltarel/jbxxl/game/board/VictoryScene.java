/*
 * Plays the level-clear sequence as a timeline. onUpdate advances a tick counter by 0.05 of delta
 * and sets the positions, scales, angles and flags for the current phase, and onDraw turns those
 * values into rectangles and bitmaps. reset must run before each showing, because it sizes the hit
 * text and restores every animated value. The timeline pauses while GameState.victoryLocked is
 * set. Once everything has slid to rest, the scene raises scoreBoardVisible, waits just over two
 * ticks, then asks the parent GameController to show the monster board and grid.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.style.TextStyles;
import com.seltarel.xxxbsmod.R;

/**
 * @Description: 通关动画
 */
public final class VictoryScene extends BaseScene {
    private Rect backgroundRect;
    private Rect slashRect;
    private Rect ringRect;
    private Rect bubbleRect;
    private Rect faceRect;
    private Rect flashRect;
    private Rect bounceRect;
    private Rect spinRect;
    private Rect blastRect;
    private Rect frameRect;
    private float textX;
    private float textEndX;
    /**
     * Ticks since reset; every phase below is chosen by this value.
     */
    private float timer = 0;
    private float offsetY = 0;
    private float heightScale = 1;
    private float widthScale = 1;
    private float ringPhase = 0;
    private boolean flashShown = false;
    private float blastScale = 1;
    private boolean spinning = false;
    private float spinScale = 1;
    private float spinAngle = 0;
    private Paint paint;
    private float alpha = 255;
    private float slideX = 0;
    private float textOffsetX = 0;
    private float textOffsetY = 0;
    private float blastX = 0;
    private float blastY = 0;
    private boolean slideStarted = false;
    private boolean blastVisible = false;
    private boolean ringVisible = false;
    private boolean voicePlayed = false;
    private boolean holdStartSet = false;
    private float holdStart = 0;
    private boolean timerStarted = false;

    public VictoryScene(ImageBank images) {
        super(images, 0, 0, 480, 800);
        setVisible(false);
        paint = new Paint();
        // The frame never moves, so its rectangle is built once.
        frameRect = toScreenRect(9, 487, 9 + 462, 487 + 252);
    }

    @Override
    protected void onUpdate(float delta) {
        if (isVisible() && !GameState.victoryLocked) {
            timer += delta / 0.05;
            // Ticks 0–4 hold still and ticks 4–7 drop the slash image by 135. Ticks 7–12 make a
            // small bounce: the slash sinks to 149 while the bubble's height squashes to 0.825,
            // then both return.
            if (timer < 4) {
                // 开场停顿
            } else if (timer < 7) {
                offsetY = 135 * (timer - 4) / 3;
            } else if (timer < 10) {
                offsetY = 135 + 14 * (timer - 7) / 3;
                heightScale = 1 - 0.175f * (timer - 7) / 3;
            } else if (timer < 12) {
                offsetY = 149 - 14 * (timer - 10) / 2;
                heightScale = 0.825f + 0.175f * (timer - 10) / 2;
            } else if (timer < 15) {
                // Ticks 12–15 lift the slash back up to 70.
                offsetY = 135 - 65 * (timer - 12) / 3;
            } else if (timer < 30) {
                offsetY = 70;
                ringVisible = true;
                ringPhase = (timer - 15) / 15;
            } else if (timer < 45) {
                ringVisible = true;
                ringPhase = 1 - (timer - 30) / 15;
            } else if (timer < 60) {
                ringPhase = (timer - 45) / 15;
            } else if (timer < 75) {
                ringPhase = 1 - (timer - 60) / 15;
            } else if (timer < 79) {
                ringVisible = false;
                heightScale = 1 + 0.25f * (timer - 75) / 4;
            } else if (timer < 82) {
                ringVisible = false;
                widthScale = 1 + 0.225f * (timer - 79) / 3;
                heightScale = 1.25f - 0.287f * (timer - 79) / 3;
            } else if (timer < 85) {
                blastVisible = true;
                blastY = -108 * (timer - 82) / 3;
                widthScale = 1.225f - 0.225f * (timer - 82) / 3;
                heightScale = 0.963f + 0.037f * (timer - 82) / 3;
            } else if (timer < 86) {
                blastY = -108;
                blastVisible = true;
            } else if (timer < 90) {
                blastY = -108;
                blastVisible = true;
                blastScale = 1 - 0.25800002f * (timer - 86) / 4;
            } else if (timer < 93) {
                blastY = -108;
                blastScale = 0.742f + 0.25800002f * (timer - 90) / 3;
            } else if (timer < 100) {
                // From tick 93 the spin image turns once every 4 ticks. It grows to 1.439 by tick
                // 100 and to about 1.698 by tick 120 while fading to alpha 0. The angle counts
                // from tick 93 in both phases, so the turn carries on smoothly.
                blastY = -108;
                spinning = true;
                spinScale = 1 + 0.439f * (timer - 93) / 7;
                spinAngle = (360 * (timer - 93) / 4) % 360;
            } else if (timer < 120) {
                spinning = true;
                spinAngle = (360 * (timer - 93) / 4) % 360;
                spinScale = 1.439f + 0.25899994f * (timer - 100) / 20;
                alpha = 255 - 255 * (timer - 100) / 20;
            } else if (!GameState.victoryLocked) {
                // This branch runs on every later tick, so voicePlayed keeps the sound to one play
                // per reset.
                if (!voicePlayed) {
                    voicePlayed = true;
                    JbxxlApplication.getInstance().playSound(R.raw.vs_bg);
                }
                slideStarted = true;
                alpha = 0;
                // Ticks 120–140 slide everything to its resting place. textOffsetX ends at
                // textEndX − textX, which is always 160 because both subtract the same half width.
                slideX = 151 * (timer - 120) / 20;
                // Over these ticks the slash moves from y 70 to −56 and the hit text from y 514 to
                // 23.
                offsetY = 70 -
                        126 * (timer - 120) / 20;
                textOffsetX = (textEndX - textX) * (timer - 120) / 20;
                textOffsetY = 491 * (timer - 120) / 20;
                blastX = 151 * (timer - 120) / 20;
                blastY = 185 * (timer - 120) / 20;
                // Past tick 140 the formulas would overshoot, so once slideX reaches 151 every
                // value is pinned to its end.
                if (slideX >= 151) {
                    slideX = 151;
                    offsetY = -56;
                    textOffsetX = textEndX - textX;
                    textOffsetY = 491;
                    blastX = 151;
                    blastY = 185;
                    // holdStart records the first tick at rest. The scene hides on the first tick
                    // more than 2 later, and once hidden it takes no further updates.
                    if (!timerStarted) {
                        timerStarted = true;
                        holdStart = timer;
                    }
                    GameState.scoreBoardVisible = true;
                    if (timer > holdStart + 2) {
                        setVisible(false);
                        ((GameController) this.getParent()).showMonsterBoard();
                        ((GameController) this.getParent()).showMonsterGrid();
                    }
                }
            }
            // The flash and bounce frames show from tick 15 through tick 75, and the face is not
            // drawn during that time.
            if (timer >= 15) {
                flashShown = true;
                if (timer > 75) {
                    flashShown = false;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        backgroundRect = toScreenRect(0, 0, 480, 800);
        canvas.drawBitmap(imageBank.getBitmap(10020), null, backgroundRect, null);
        // The slash image is 62 by 65 with its top-left at (209 − slideX, 128 + offsetY), which at
        // rest is (58, 72).
        slashRect = toScreenRect(209 - slideX, 128 + offsetY, 209 - slideX + 62, 128 + offsetY + 65);
        canvas.drawBitmap(imageBank.getBitmap(200224), null, slashRect, null);
        if (ringVisible) {
            // The ring is a square of side 132·ringPhase centred on (240, 368), so it is empty at
            // phase 0 and 132 wide at phase 1.
            ringRect = toScreenRect(174 - 132 * (ringPhase - 1) / 2, 302 - 132 * (ringPhase - 1) / 2, 174 + 132
                    * (ringPhase + 1) / 2, 302 + 132 * (ringPhase + 1) / 2);
            canvas.drawBitmap(imageBank.getBitmap(200235), null, ringRect, null);
        }

        if (!slideStarted) {
            // The bottom stays at 408, so the box stretches upward; at heightScale 0.825 the top is
            // 342.
            bubbleRect = toScreenRect(200 - 80 * (widthScale - 1) / 2, 328 - 80 * (heightScale - 1), 200 + 80 * (widthScale + 1) / 2,
                    328 + 80);
            canvas.drawBitmap(imageBank.getBitmap(200234), null, bubbleRect, null);

            if (!flashShown) {
                // The bubble and the face both stay centred on x 240, at widths 80·widthScale and
                // 52·widthScale. The face's bottom stays at 396.
                faceRect = toScreenRect(214 - 52 * (widthScale - 1) / 2, 341 - 55 * (heightScale - 1), 214 + 52 * (widthScale + 1)
                        / 2, 341 + 55);
                canvas.drawBitmap(imageBank.getBitmap(200233), null, faceRect, null);
            }
        }
        if (flashShown) {
            flashRect = toScreenRect(132, 269, 348, 316);

            // The flash cycles 10 frames at 2 ticks each and the bounce cycles 8 frames at 3 ticks
            // each, both counted from tick 15. At tick 37 the flash shows its second frame and the
            // bounce its last.
            switch ((int) ((timer - 15) / 2) % 10) {
            case 0:
                canvas.drawBitmap(imageBank.getBitmap(200246), null, flashRect, null);
                break;
            case 1:
                canvas.drawBitmap(imageBank.getBitmap(200247), null, flashRect, null);
                break;
            case 2:
                canvas.drawBitmap(imageBank.getBitmap(200248), null, flashRect, null);
                break;
            case 3:
                canvas.drawBitmap(imageBank.getBitmap(200249), null, flashRect, null);
                break;
            case 4:
                canvas.drawBitmap(imageBank.getBitmap(200250), null, flashRect, null);
                break;
            case 5:
                canvas.drawBitmap(imageBank.getBitmap(200251), null, flashRect, null);
                break;
            case 6:
                canvas.drawBitmap(imageBank.getBitmap(200252), null, flashRect, null);
                break;
            case 7:
                canvas.drawBitmap(imageBank.getBitmap(200253), null, flashRect, null);
                break;
            case 8:
                canvas.drawBitmap(imageBank.getBitmap(200254), null, flashRect, null);
                break;
            case 9:
                canvas.drawBitmap(imageBank.getBitmap(200255), null, flashRect, null);
                break;
            }

            bounceRect = toScreenRect(203, 330, 277, 406);
            switch ((int) ((timer - 15) / 3) % 8) {
            case 0:
                canvas.drawBitmap(imageBank.getBitmap(200237), null, bounceRect, null);
                break;
            case 1:
                canvas.drawBitmap(imageBank.getBitmap(200238), null, bounceRect, null);
                break;
            case 2:
                canvas.drawBitmap(imageBank.getBitmap(200239), null, bounceRect, null);
                break;
            case 3:
                canvas.drawBitmap(imageBank.getBitmap(200240), null, bounceRect, null);
                break;
            case 4:
                canvas.drawBitmap(imageBank.getBitmap(200241), null, bounceRect, null);
                break;
            case 5:
                canvas.drawBitmap(imageBank.getBitmap(200242), null, bounceRect, null);
                break;
            case 6:
                canvas.drawBitmap(imageBank.getBitmap(200243), null, bounceRect, null);
                break;
            case 7:
                canvas.drawBitmap(imageBank.getBitmap(200244), null, bounceRect, null);
                break;
            }
        }

        if (spinning) {
            // The spin image is a square of side 215·spinScale centred near (240.5, 461.5) and
            // rotated about its own centre. save and restore keep the rotation off everything
            // drawn after it.
            spinRect = toScreenRect(133 - 215 * (spinScale - 1) / 2, 354 - 215 * (spinScale - 1) / 2, 133 + 215
                    * (spinScale + 1) / 2, 354 + 215 * (spinScale + 1) / 2);
            // The fading alpha is set on this paint only, so the hit text, drawn with the label
            // paint, is not faded by it.
            paint.setAlpha((int) alpha);
            canvas.save();
            canvas.rotate(spinAngle, spinRect.centerX(), spinRect.centerY());
            canvas.drawBitmap(imageBank.getBitmap(200236), null, spinRect, paint);
            canvas.restore();
            // spinning stays set until reset, so the hit text keeps drawing through the slide,
            // moving from (textX, 514) to (textEndX, 23).
            canvas.drawText(GameState.hitText, ScreenMetrics.getOffsetX() + (textX + textOffsetX)
                    * ScreenMetrics.getScaleX(), ScreenMetrics.getOffsetY() + (514 - textOffsetY) * ScreenMetrics.getScaleY(),
                    TextStyles.getInstance().getLabelPaint());
        }

        if (blastVisible) {
            // The height is 66·blastScale, measured up from the bottom edge at 387 − blastY.
            blastRect = toScreenRect(209 - blastX, 321 - 66 * (blastScale - 1) - blastY, 209 - blastX + 62, 387
                    - blastY);
            // Unknown rival types fall back to the first image.
            switch (GameState.rivalType) {
            case 0:
            default:
                canvas.drawBitmap(imageBank.getBitmap(200280), null, blastRect, null);
                break;
            case 1:
                canvas.drawBitmap(imageBank.getBitmap(200281), null, blastRect, null);
                break;
            case 2:
                canvas.drawBitmap(imageBank.getBitmap(200282), null, blastRect, null);
                break;
            case 3:
                canvas.drawBitmap(imageBank.getBitmap(200283), null, blastRect, null);
                break;
            }
        }

        // The frame is drawn last, over everything else.
        canvas.drawBitmap(imageBank.getBitmap(200304), null, frameRect, null);
    }

    public void reset() {
        // Text widths are 18 per character for 3 to 7 characters, and other lengths keep the width
        // already stored. A 5-character text gets width 90, which makes textX 195 and textEndX
        // 355.
        if (GameState.hitText.length() == 3) {
            GameState.hitTextWidth = 54;
        } else if (GameState.hitText.length() == 4) {
            GameState.hitTextWidth = 72;
        } else if (GameState.hitText.length() == 5) {
            GameState.hitTextWidth = 90;
        } else if (GameState.hitText.length() == 6) {
            GameState.hitTextWidth = 108;
        } else if (GameState.hitText.length() == 7) {
            GameState.hitTextWidth = 126;
        }
        textX = 240 - GameState.hitTextWidth / 2;
        textEndX = 400 - GameState.hitTextWidth / 2;
        timer = 0;
        offsetY = 0;
        heightScale = 1;
        widthScale = 1;
        ringPhase = 0;
        flashShown = false;
        blastScale = 1;
        blastVisible = false;
        spinScale = 1;
        spinAngle = 0;
        alpha = 255;
        slideX = 0;
        textOffsetX = 0;
        textOffsetY = 0;
        blastX = 0;
        blastY = 0;
        slideStarted = false;
        // Clears the score-board flag raised at the end of the previous run.
        GameState.scoreBoardVisible = false;

        ringVisible = false;
        spinning = false;
        timerStarted = false;
        voicePlayed = false;
        // While victoryLocked is set onUpdate leaves the timer alone, so clearing it here lets the
        // timeline run.
        GameState.victoryLocked = false;
    }
}
