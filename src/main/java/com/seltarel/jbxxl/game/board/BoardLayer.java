/*
 * Renders and drives the 7 by 7 gem board: drags become adjacent swaps, the GameBoard is asked for
 * matches and collapses, and timed swap, removal, bomb, falling and ice animations play before the
 * next turn. Touch and startMove call trySwap, which collapses the board into a FillResult held in
 * moves and calls settle; settle scores the cleared cells and sets removeActive. onUpdate advances
 * every timer by delta / 0.03, starts falling once removal is far enough along, and after falling
 * calls moveCallback. moveCallback cascades through settle again while matches remain, or else
 * ends the turn with locks, refunds and offer popups. onDraw reads the same flags and timers, and
 * the static canInput, swapping and hasIce are shared by every instance.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.prilavex.android.pge.easing.BounceEasing;
import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameManager;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.ai.BoardCell;
import com.seltarel.jbxxl.game.ai.FillResult;
import com.seltarel.jbxxl.game.ai.GameBoard;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterState;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.xxxbsmod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BoardLayer extends BaseScene {

    /**
     * Static, so every instance shares it; while false, onTouch ignores drags. It is cleared
     * during swaps and removal, and set back to true when a refused swap finishes, when
     * moveCallback ends a turn, or when ice clears with resumeAfterClear set.
     */
    public static boolean                        canInput     = true;
    /**
     * Set on the first drag step that starts a swap, so later ACTION_MOVE events of the same drag
     * keep the first direction and do not swap again; the item shots in trySwap use it as a guard
     * too, deferring a second shot through bombAgain or clearOneAgain.
     */
    static boolean                               swapping     = false;
    /**
     * Set by settle when the board reports events; while true, onUpdate runs the 17-unit ice timer
     * and onDraw calls drawIce on top of everything else.
     */
    public static boolean                        hasIce       = false;

    public BoardLayer(final ImageBank bank) {
        super(bank, BOARD_X, BOARD_Y, 469, 469);
        setVisible(false);
        paint = new Paint();
        // Slop is 3 times the larger axis scale; with scales 1.5 and 2.0 a drag must move 6 pixels
        // on either axis before onTouch treats it as a swap.
        if (ScreenMetrics.getScaleX() >= ScreenMetrics.getScaleY()) {
            touchSlop = ScreenMetrics.getScaleX() * 3F;
        } else {
            touchSlop = ScreenMetrics.getScaleY() * 3F;
        }
        // One cached screen rect per cell, row-major with index row * 7 + column; index 17 is row
        // 2, column 3, covering design x 208 to 273 and y 361 to 426. Static gems in onDraw and
        // the pre-flash ring in drawClear reuse these rects.
        cellRects = new Rect[TILES_PER_ROW * TILE_ROWS];
        for (int i = 0; i < TILE_ROWS; i++) {
            for (int j = 0; j < TILES_PER_ROW; j++) {
                cellRects[i * TILES_PER_ROW + j] = toScreenRect(BOARD_X + j * CELL_SIZE,
                        BOARD_Y + i * CELL_SIZE, BOARD_X + (j + 1) * CELL_SIZE, BOARD_Y
                                + (i + 1) * CELL_SIZE);
            }
        }
    }

    /**
     * Maps an animation frame 0 to 14 to a bitmap id; any other frame returns -1. Callers pass
     * (int) of a timer minus a start offset, so the 15 frames span 15 timer units: removeTimer 4
     * to 19 for a plain clear and 12 to 27 for the single-item clear.
     */
    private static int getComboBitmapId(final int frame) {
        int resId = -1;
        switch (frame) {
            case 0: {
                resId = 10068;
                break;
            }
            case 1: {
                resId = 10069;
                break;
            }
            case 2: {
                resId = 10070;
                break;
            }
            case 3: {
                resId = 10071;
                break;
            }
            case 4: {
                resId = 10072;
                break;
            }
            case 5: {
                resId = 10073;
                break;
            }
            case 6: {
                resId = 10074;
                break;
            }
            case 7: {
                resId = 10075;
                break;
            }
            case 8: {
                resId = 10076;
                break;
            }
            case 9: {
                resId = 10077;
                break;
            }
            case 10: {
                resId = 10078;
                break;
            }
            case 11: {
                resId = 10185;
                break;
            }
            case 12: {
                resId = 10186;
                break;
            }
            case 13: {
                resId = 10187;
                break;
            }
            case 14: {
                resId = 10188;
                break;
            }
        }
        return resId;
    }

    /**
     * Picks the sprite for one of the five gold levels; any other type, null included, gets the
     * level 1 id because resId starts with it and the comparisons are by reference.
     */
    private static int getGoldBitmapId(final MonsterType mType) {
        int resId = 10002;
        if (mType == MonsterType.GOLD_LEVEL_1) {
            resId = 10002;
        } else if (mType == MonsterType.GOLD_LEVEL_2) {
            resId = 10003;
        } else if (mType == MonsterType.GOLD_LEVEL_3) {
            resId = 10004;
        } else if (mType == MonsterType.GOLD_LEVEL_4) {
            resId = 10005;
        } else if (mType == MonsterType.GOLD_LEVEL_5) {
            resId = 10006;
        }
        return resId;
    }

    /**
     * Holds the same frame-to-id table as getComboBitmapId and serves the blast over each bomb
     * ring cell; drawClear checks for -1 first, so frames past 14 draw no blast.
     */
    private static int getBlastBitmapId(final int frame) {
        int resId = -1;
        switch (frame) {
            case 0: {
                resId = 10068;
                break;
            }
            case 1: {
                resId = 10069;
                break;
            }
            case 2: {
                resId = 10070;
                break;
            }
            case 3: {
                resId = 10071;
                break;
            }
            case 4: {
                resId = 10072;
                break;
            }
            case 5: {
                resId = 10073;
                break;
            }
            case 6: {
                resId = 10074;
                break;
            }
            case 7: {
                resId = 10075;
                break;
            }
            case 8: {
                resId = 10076;
                break;
            }
            case 9: {
                resId = 10077;
                break;
            }
            case 10: {
                resId = 10078;
                break;
            }
            case 11: {
                resId = 10185;
                break;
            }
            case 12: {
                resId = 10186;
                break;
            }
            case 13: {
                resId = 10187;
                break;
            }
            case 14: {
                resId = 10188;
                break;
            }
        }
        return resId;
    }

    /**
     * Horizontal shake in design units for an integer step: steps 0 to 7 cycle -8, 0, 8, 0 twice,
     * and every other step gives 0. drawClear passes (int) removeTimer, so the single-item clear
     * shakes for the first 8 timer units and then holds still while it shrinks.
     */
    private static int getOffsetX(final int step) {
        int ox = 0;
        switch (step) {
            case 0: {
                ox = -8;
                break;
            }
            case 1: {
                ox = 0;
                break;
            }
            case 2: {
                ox = 8;
                break;
            }
            case 3: {
                ox = 0;
                break;
            }
            case 4: {
                ox = -8;
                break;
            }
            case 5: {
                ox = 0;
                break;
            }
            case 6: {
                ox = 8;
                break;
            }
            case 7: {
                ox = 0;
                break;
            }
        }
        return ox;
    }

    /**
     * Draws one ice sprite per cell in board.getEvents(), grown by ICE_R (31) on every side so the
     * 127-unit sprite overhangs its 65-unit cell. Below iceTimer 8 the whole ice shakes; from 8 on
     * it plays three break frames until onUpdate clears the events at 17.
     */
    private void drawIce(final Canvas canvas) {
        List<BoardCell> eles = board.getEvents();
        Rect[] iceRects = new Rect[eles.size()];
        for (int i = 0; i < eles.size(); i++) {
            BoardCell lc = eles.get(i);
            int cx = lc.position % TILES_PER_ROW;
            int cy = lc.position / TILES_PER_ROW;
            if (iceTimer >= 8F) {
                iceRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE - ICE_R, BOARD_Y + cy
                        * CELL_SIZE - ICE_R, BOARD_X + cx * CELL_SIZE - ICE_R + CELL_SIZE + 2
                        * ICE_R, BOARD_Y + cy * CELL_SIZE - ICE_R + CELL_SIZE + 2 * ICE_R);
                int resId = -1;
                // Three-unit steps: iceTimer 8.0 to 10.99 shows the first break frame, 11 to 13.99
                // the second and 14 to 16.99 the third; onUpdate stops at 17, so the value here
                // stays within 0 to 8.
                switch ((int) (iceTimer - 8F)) {
                    case 0:
                    case 1:
                    case 2: {
                        resId = 100189;
                        break;
                    }
                    case 3:
                    case 4:
                    case 5: {
                        resId = 100190;
                        break;
                    }
                    case 6:
                    case 7:
                    case 8: {
                        resId = 100191;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                canvas.drawBitmap(imageBank.getBitmap(resId), null, iceRects[i], null);
            } else {
                // the ice shakes left and right before it breaks
                int ox = 0;
                // CELL_SIZE / 6 is integer division, so the shake is 10 design units: steps 0 and
                // 4 go left, 2 and 6 go right, odd steps are centred; only steps 0 to 7 occur,
                // since this branch needs iceTimer below 8.
                switch ((int) iceTimer) {
                    case 0:
                    case 4:
                    case 8: {
                        ox = -CELL_SIZE / 6;
                        break;
                    }
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 11: {
                        ox = 0;
                        break;
                    }
                    case 2:
                    case 6:
                    case 10: {
                        ox = CELL_SIZE / 6;
                        break;
                    }
                }
                iceRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE - ICE_R + ox, BOARD_Y + cy
                        * CELL_SIZE - ICE_R, BOARD_X + cx * CELL_SIZE - ICE_R + CELL_SIZE + 2
                        * ICE_R, BOARD_Y + cy * CELL_SIZE - ICE_R + CELL_SIZE + 2 * ICE_R);
                canvas.drawBitmap(imageBank.getBitmap(10172), null, iceRects[i],
                        null);
            }
        }
    }

    /**
     * Draws each cell in moves.movedCells on its way down. NEW cells enter from above the board
     * and MOVE cells slide from their old row cy to the target row ty. Both positions are clamped
     * to the target row, so a gem is never drawn past it.
     */
    private void drawFalling(final Canvas canvas) {
        List<BoardCell> eles = moves.movedCells;
        Rect[] movedRects = new Rect[eles.size()];
        for (int i = 0; i < eles.size(); i++) {

            BoardCell mEle = eles.get(i);

            int cx = mEle.position % TILES_PER_ROW;
            int cy = mEle.position / TILES_PER_ROW;
            int ty = mEle.target / TILES_PER_ROW;

            // Bounce curve of moveTimer / 5, which runs 0 to 1 over the 5-unit fall, scaled to one
            // cell; it replaces the linear value onUpdate writes into the same field.
            moveOffset = (float) BounceEasing.easeOutBounce(moveTimer / 5F) * CELL_SIZE;

            if (mEle.state == MonsterState.NEW) {
                // At full offset a NEW gem lands exactly: 36 + (ty + 3) * 65 = 231 + ty * 65. For
                // ty = 2 at offset 32.5 its top is 36 + 5 * 32.5 = 198.5, still above the target
                // 361.
                if (BOARD_TOP + (ty + 3) * moveOffset > BOARD_Y + ty * CELL_SIZE) {
                    movedRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE, BOARD_Y + ty
                            * CELL_SIZE, BOARD_X + cx * CELL_SIZE + CELL_SIZE, BOARD_Y + ty
                            * CELL_SIZE + CELL_SIZE);
                } else {
                    movedRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE, BOARD_TOP + (ty + 3)
                            * moveOffset, BOARD_X + cx * CELL_SIZE + CELL_SIZE, BOARD_TOP + (ty + 3)
                            * moveOffset + CELL_SIZE);
                }
            } else if (mEle.state == MonsterState.MOVE) {
                // A MOVE gem covers (ty - cy) cells; from row 1 to row 4 at offset 20 its top is
                // 231 + 65 + 3 * 20 = 356, still above the target 231 + 260 = 491.
                if (BOARD_Y + cy * CELL_SIZE + (ty - cy) * moveOffset > BOARD_Y + ty * CELL_SIZE) {
                    movedRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE, BOARD_Y + ty
                            * CELL_SIZE, BOARD_X + cx * CELL_SIZE + CELL_SIZE, BOARD_Y + ty
                            * CELL_SIZE + CELL_SIZE);
                } else {
                    movedRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE, BOARD_Y + cy
                            * CELL_SIZE + (ty - cy) * moveOffset, BOARD_X + cx * CELL_SIZE
                            + CELL_SIZE, BOARD_Y + cy * CELL_SIZE + (ty - cy) * moveOffset
                            + CELL_SIZE);
                }
            }
            // The sprite comes from the BoardCell's own monster, so it shows the gem that is
            // falling rather than what the board holds at that index.
            canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(eles.get(i).monster.getType())), null,
                    movedRects[i], null);

            // superice
            if ((eles.get(i).monster.getSuffix() != MonsterSuffix.NONE)
                    && (eles.get(i).monster.getSuffix() == MonsterSuffix.SUPER_ICE)) {
                // The super-ice overlay adds the ICE_R margin on each side and is clamped at the
                // target row in the same way as the gem.
                Rect iceRect = null;
                if (mEle.state == MonsterState.NEW) {
                    if (BOARD_TOP + (cy + 3) * moveOffset > BOARD_Y + ty * CELL_SIZE) {
                        iceRect = toScreenRect(BOARD_X + cx * CELL_SIZE - ICE_R, BOARD_Y + ty
                                * CELL_SIZE - ICE_R, BOARD_X + cx * CELL_SIZE - ICE_R + CELL_SIZE
                                + 2 * ICE_R, BOARD_Y + ty * CELL_SIZE - ICE_R + CELL_SIZE + 2
                                * ICE_R);
                    } else {
                        iceRect = toScreenRect(BOARD_X + cx * CELL_SIZE - ICE_R, BOARD_TOP
                                + (cy + 3) * moveOffset - ICE_R, BOARD_X + cx * CELL_SIZE - ICE_R
                                + CELL_SIZE + 2 * ICE_R, BOARD_TOP + (cy + 3) * moveOffset - ICE_R
                                + CELL_SIZE + 2 * ICE_R);
                    }
                } else {
                    if (BOARD_Y + cy * CELL_SIZE + (ty - cy) * moveOffset > BOARD_Y + ty
                            * CELL_SIZE) {
                        iceRect = toScreenRect(BOARD_X + cx * CELL_SIZE - ICE_R, BOARD_Y + ty
                                * CELL_SIZE - ICE_R, BOARD_X + cx * CELL_SIZE - ICE_R + CELL_SIZE
                                + 2 * ICE_R, BOARD_Y + ty * CELL_SIZE - ICE_R + CELL_SIZE + 2
                                * ICE_R);
                    } else {
                        iceRect = toScreenRect(BOARD_X + cx * CELL_SIZE - ICE_R, BOARD_Y + cy
                                * CELL_SIZE + (ty - cy) * moveOffset - ICE_R, BOARD_X + cx
                                * CELL_SIZE - ICE_R + CELL_SIZE + 2 * ICE_R, BOARD_Y + cy
                                * CELL_SIZE + (ty - cy) * moveOffset - ICE_R + CELL_SIZE + 2
                                * ICE_R);
                    }
                }
                canvas.drawBitmap(imageBank.getBitmap(10172), null, iceRect, null);
            }
        }
    }

    /**
     * Picks one of three removal looks from the item flags. The single-item clear shakes and
     * shrinks every cleared cell under a blast. With no bomb playing, cleared cells shrink under a
     * blast, except those in the 3 by 3 block of a bomb center. While a bomb plays, its center and
     * ring get their own animation and the other cleared cells shrink as in the plain case.
     */
    private void drawClear(final Canvas canvas) {
        if (clearOneActive) {
            List<BoardCell> eles = moves.clearedCells;
            Rect[] removeRects = new Rect[eles.size()];
            for (int i = 0; i < eles.size(); i++) {
                BoardCell lc = eles.get(i);
                int cx = lc.position % TILES_PER_ROW;
                int cy = lc.position / TILES_PER_ROW;
                // removeScale shrinks the gem about its centre: at 0.5 the rect is inset (1 - 0.5)
                // / 2 * 65 = 16.25 units on each side, and getOffsetX adds the sideways shake.
                removeRects[i] = toScreenRect(
                        (BOARD_X + cx * CELL_SIZE + (1.0f - removeScale) / 2F * CELL_SIZE + getOffsetX((int) removeTimer)),
                        (BOARD_Y + cy * CELL_SIZE + (1.0f - removeScale) / 2F * CELL_SIZE),
                        (BOARD_X + cx * CELL_SIZE + (1.0f + removeScale) / 2F * CELL_SIZE + getOffsetX((int) removeTimer)),
                        (BOARD_Y + cy * CELL_SIZE + (1.0f + removeScale) / 2F * CELL_SIZE));
                // box of the blast sprite around the cell
                Rect blastRect = toScreenRect(BOARD_X + cx * CELL_SIZE - 21,
                        BOARD_Y + cy * CELL_SIZE - 27,
                        BOARD_X + cx * CELL_SIZE - 21 + 107,
                        BOARD_Y + cy * CELL_SIZE - 27 + 119);

                canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(eles.get(i).monster.getType())),
                        null, removeRects[i], null);
                // The gem starts shrinking at removeTimer 8 and the blast starts after 12, so
                // (int)(removeTimer - 12) runs frames 0 to 14 until onUpdate resets at 27.
                if (removeTimer > 12F) {
                    canvas.drawBitmap(imageBank.getBitmap(getComboBitmapId((int) (removeTimer - 12F))),
                            null, blastRect, null);
                }
            }
        } else if (!bombActive || bombDone || bombCenters.isEmpty()) {
            // Plain removal, reached when no bomb is set, when its animation has finished, or when
            // no center was recorded; once removeDone is set nothing is drawn here.
            List<BoardCell> eles = moves.clearedCells;
            if (!removeDone) {
                Rect[] removeRects = new Rect[eles.size()];
                for (int i = 0; i < eles.size(); i++) {
                    BoardCell lc = eles.get(i);
                    int cx = lc.position % TILES_PER_ROW;
                    int cy = lc.position / TILES_PER_ROW;
                    boolean aroundBomb = false;
                    // A cleared cell at the center or at center ± 1, ± 6, ± 7 or ± 8 is skipped,
                    // since those cells belong to the bomb animation; with the center at 24 these
                    // are 16 to 18, 23 to 25 and 30 to 32.
                    for (int j = 0; j < bombCenters.size(); j++) {
                        if ((lc.position == bombCenters.get(j) - TILES_PER_ROW - 1)
                                || (lc.position == bombCenters.get(j) - TILES_PER_ROW)
                                || (lc.position == bombCenters.get(j) - TILES_PER_ROW + 1)
                                || (lc.position == bombCenters.get(j) - 1)
                                || (lc.position == bombCenters.get(j))
                                || (lc.position == bombCenters.get(j) + 1)
                                || (lc.position == bombCenters.get(j) + TILES_PER_ROW - 1)
                                || (lc.position == bombCenters.get(j) + TILES_PER_ROW)
                                || (lc.position == bombCenters.get(j) + TILES_PER_ROW + 1)) {
                            aroundBomb = true;
                            break;
                        }
                    }

                    if (aroundBomb) {
                        continue;
                    }
                    boolean isExplodeBlock = false;
                    for (int j = i; j < clearIndices.size(); j++) {
                        if ((cx == clearIndices.get(0) % TILES_PER_ROW)
                                || (cy == clearIndices.get(0) / TILES_PER_ROW)) {
                            isExplodeBlock = true;
                            break;
                        }
                    }
                    if (isExplodeBlock) {
                        continue;
                    }
                    // Here removeScale falls linearly from 1 at removeTimer 0 to 0 at 19; the
                    // blast waits until removeTimer passes 4, so its 15 frames end as the gem
                    // vanishes.
                    removeRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE + (1.0f - removeScale)
                            / 2F * CELL_SIZE, BOARD_Y + cy * CELL_SIZE + (1.0f - removeScale) / 2F
                            * CELL_SIZE, BOARD_X + cx * CELL_SIZE + (1.0f + removeScale) / 2F
                            * CELL_SIZE, BOARD_Y + cy * CELL_SIZE + (1.0f + removeScale) / 2F
                            * CELL_SIZE);
                    Rect blastRect = toScreenRect(BOARD_X + cx * CELL_SIZE - 21, BOARD_Y + cy
                            * CELL_SIZE - 27, BOARD_X + cx * CELL_SIZE - 21 + 107, BOARD_Y + cy
                            * CELL_SIZE - 27 + 119);

                    canvas.drawBitmap(
                            imageBank.getBitmap(getGoldBitmapId(eles.get(i).monster.getType())), null,
                            removeRects[i], null);
                    if (removeTimer > 4F) {
                        canvas.drawBitmap(
                                imageBank.getBitmap(getComboBitmapId((int) (removeTimer - 4F))),
                                null, blastRect, null);
                    }
                }
            }
        } else {
            // Bomb in progress: for each center, the center gem pulses and fades with bombScale
            // and bombAlpha; once bombTimer reaches 20 the ring gems shrink with ringScale under a
            // blast and a 405-unit flash grows from the center. Center and ring sprites use
            // centerType and ringTypes as trySwap recorded them.
            for (int i = 0; i < bombCenters.size(); i++) {
                int cx = bombCenters.get(i) % TILES_PER_ROW;
                int cy = bombCenters.get(i) / TILES_PER_ROW;
                if (showBomb) {
                    // paint carries the fading alpha for the center gem only; ring gems and the
                    // flash are drawn with a null Paint.
                    paint.setAlpha((int) bombAlpha);
                    // The rect grows outward by (bombScale - 1) / 2 cells on each side; at
                    // bombScale 1.4 it reaches 0.2 * 65 = 13 units beyond the cell on every side.
                    Rect centerRect = toScreenRect(BOARD_X + cx * CELL_SIZE - (bombScale - 1F) / 2F
                            * CELL_SIZE, BOARD_Y + cy * CELL_SIZE - (bombScale - 1F) / 2F
                            * CELL_SIZE, BOARD_X + cx * CELL_SIZE + (bombScale + 1F) / 2F
                            * CELL_SIZE, BOARD_Y + cy * CELL_SIZE + (bombScale + 1F) / 2F
                            * CELL_SIZE);
                    canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(centerType)), null,
                            centerRect, paint);
                }

                if (showFlash) {
                    // Ring gems are drawn from ringTypes, the types captured before the board
                    // collapsed, because the board already holds the new gems.
                    for (int j = 0; j < board.getTiles().length; j++) {
                        // Scans all cell indices and draws only those recorded in ringTypes, the
                        // eight neighbours 16, 17, 18, 23, 25, 30, 31 and 32 of the center.
                        if (ringTypes.containsKey(j)) {
                            int mx = j % TILES_PER_ROW;
                            int my = j / TILES_PER_ROW;
                            Rect gemRect = toScreenRect(BOARD_X + mx * CELL_SIZE - (ringScale - 1F)
                                    / 2F * CELL_SIZE, BOARD_Y + my * CELL_SIZE - (ringScale - 1F)
                                    / 2F * CELL_SIZE, BOARD_X + mx * CELL_SIZE + (ringScale + 1F)
                                    / 2F * CELL_SIZE, BOARD_Y + my * CELL_SIZE + (ringScale + 1F)
                                    / 2F * CELL_SIZE);
                            canvas.drawBitmap(
                                    imageBank.getBitmap(getGoldBitmapId(ringTypes.get(j))), null,
                                    gemRect, null);
                            // Blast frames follow (int)(bombTimer - 20), 0 to 14 while bombTimer
                            // runs 20 to 35; after that getBlastBitmapId returns -1 and no blast
                            // is drawn, by which time ringScale has shrunk close to 0.
                            if (getBlastBitmapId((int) (bombTimer - 20F)) != -1) {
                                Rect blastRect = toScreenRect(BOARD_X + mx * CELL_SIZE - 21,
                                        BOARD_Y + my * CELL_SIZE - 27, BOARD_X + mx
                                                * CELL_SIZE + 86,
                                        BOARD_Y + my * CELL_SIZE + 92);
                                canvas.drawBitmap(imageBank.getBitmap(getBlastBitmapId((int) (bombTimer - 20F))),
                                        null, blastRect, null);
                            }
                        }
                    }

                    // The flash is flashScale * 405 units wide and centred horizontally on the
                    // bomb cell; flashScale runs 0 to 1 as bombTimer goes from 20 to 36, so at 28
                    // it is 202.5 units wide.
                    Rect flashRect = toScreenRect(BOARD_X + cx * CELL_SIZE
                            - (flashScale * 405F - CELL_SIZE) / 2F, BOARD_Y + cy
                            * CELL_SIZE - (flashScale * 405F - CELL_SIZE) / 2F, BOARD_X
                            + cx * CELL_SIZE - (flashScale * 405F - CELL_SIZE) / 2F
                            + flashScale * 405F, BOARD_Y + cy * CELL_SIZE
                            - flashScale * 340F / 2F + flashScale * 405F);
                    canvas.drawBitmap(imageBank.getBitmap(100193), null, flashRect, null);
                } else {
                    // Before the flash starts, the ring keeps its recorded gems at normal cell
                    // size, so the cells around the bomb show the old gems until the flash begins.
                    for (int j = 0; j < board.getTiles().length; j++) {
                        if (ringTypes.containsKey(j)) {
                            canvas.drawBitmap(
                                    imageBank.getBitmap(getGoldBitmapId(ringTypes.get(j))), null,
                                    cellRects[j], null);
                        }
                    }
                }
            }

            // After the bomb visuals, the remaining cleared cells outside every 3 by 3 bomb block
            // shrink and blast as in the plain branch.
            List<BoardCell> eles = moves.clearedCells;
            if (!removeDone) {
                Rect[] removeRects = new Rect[eles.size()];
                for (int i = 0; i < eles.size(); i++) {
                    BoardCell lc = eles.get(i);
                    int cx = lc.position % TILES_PER_ROW;
                    int cy = lc.position / TILES_PER_ROW;
                    boolean aroundBomb = false;
                    for (int j = 0; j < bombCenters.size(); j++) {
                        if ((lc.position == bombCenters.get(j) - TILES_PER_ROW - 1)
                                || (lc.position == bombCenters.get(j) - TILES_PER_ROW)
                                || (lc.position == bombCenters.get(j) - TILES_PER_ROW + 1)
                                || (lc.position == bombCenters.get(j) - 1) || (lc.position == bombCenters.get(j))
                                || (lc.position == bombCenters.get(j) + 1)
                                || (lc.position == bombCenters.get(j) + TILES_PER_ROW - 1)
                                || (lc.position == bombCenters.get(j) + TILES_PER_ROW)
                                || (lc.position == bombCenters.get(j) + TILES_PER_ROW + 1)) {
                            aroundBomb = true;
                            break;
                        }
                    }
                    if (aroundBomb) {
                        continue;
                    }
                    boolean isExplodeBlock = false;
                    for (int j = i; j < clearIndices.size(); j++) {
                        if ((cx == clearIndices.get(0) % TILES_PER_ROW)
                                || (cy == clearIndices.get(0) / TILES_PER_ROW)) {
                            isExplodeBlock = true;
                            break;
                        }
                    }
                    if (isExplodeBlock) {
                        continue;
                    }

                    removeRects[i] = toScreenRect(BOARD_X + cx * CELL_SIZE + (1.0f - removeScale)
                            / 2F * CELL_SIZE, BOARD_Y + cy * CELL_SIZE + (1.0f - removeScale) / 2F
                            * CELL_SIZE, BOARD_X + cx * CELL_SIZE + (1.0f + removeScale) / 2F
                            * CELL_SIZE, BOARD_Y + cy * CELL_SIZE + (1.0f + removeScale) / 2F
                            * CELL_SIZE);

                    Rect blastRect = toScreenRect(BOARD_X + cx * CELL_SIZE - 21, BOARD_Y + cy
                            * CELL_SIZE - 27, BOARD_X + cx * CELL_SIZE - 21 + 107, BOARD_Y + cy
                            * CELL_SIZE - 27 + 119);

                    canvas.drawBitmap(
                            imageBank.getBitmap(getGoldBitmapId(eles.get(i).monster.getType())),
                            null, removeRects[i], null);
                    if (removeTimer > 4F) {
                        canvas.drawBitmap(
                                imageBank.getBitmap(getComboBitmapId((int) (removeTimer - 4F))),
                                null, blastRect, null);
                    }
                }
            }
        }
    }

    /**
     * Acts only in game states 1 and 4 and only inside this layer's bounds; elsewhere it returns
     * false, reporting the event as not handled. Inside the bounds the event is consumed even when
     * ignored, for example before the first onDraw has fetched the board (needsInit) or while
     * canInput is false.
     */
    @Override
    public final boolean onTouch(final MotionEvent me) {
        if (GameState.state != 1
                && GameState.state != 4) {
            return false;
        }
        if (getBounds().contains((int) me.getX(), (int) me.getY())) {
            if (needsInit || !canInput) {
                return true;
            }
            switch (me.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (GameState.playerPaused) {
                        return true;
                    }
                    swapping = false;
                    downX = me.getX();
                    downY = me.getY();
                    // Screen to cell: subtract the screen offset and the scaled board origin,
                    // divide by the scaled cell size and floor. With scale 2, offset 0 and x =
                    // 300, col = floor((300 - 26) / 130) = 2. ACTION_MOVE rejects any result
                    // outside 0 to 6.
                    col = (int) Math.floor((downX - ScreenMetrics.getOffsetX() - BOARD_X
                            * ScreenMetrics.getScaleX())
                            / (CELL_SIZE * ScreenMetrics.getScaleX()));
                    row = (int) Math.floor((downY - ScreenMetrics.getOffsetY() - BOARD_Y
                            * ScreenMetrics.getScaleY())
                            / (CELL_SIZE * ScreenMetrics.getScaleY()));
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (GameState.playerPaused) {
                        return true;
                    }
                    if (col >= 0 && row >= 0 && col < TILES_PER_ROW && row < TILE_ROWS) {
                        float dx = me.getX() - downX;
                        float dy = me.getY() - downY;
                        // A drag shorter than touchSlop on both axes does nothing yet, so a tap
                        // never swaps.
                        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            return true;
                        }
                        // In state 4 only column 2, rows 0 to 3, can be dragged, and further below
                        // only vertical swaps are let through.
                        if (GameState.state == 4
                                && (col != 2 || row > 3)) {
                            return true;
                        }
                        int fromStart = col + row * TILES_PER_ROW;
                        fromIndex = fromStart;
                        // The larger axis wins, ties going horizontal. Direction codes: 1 left
                        // (-1), 2 right (+1), 3 up (-7), 4 down (+7); a drag off the grid edge is
                        // dropped. Once swapping is set, later moves keep the first direction and
                        // toIndex.
                        if (Math.abs(dx) >= Math.abs(dy)) {
                            if (dx > 0) {
                                if (col == TILES_PER_ROW - 1) {
                                    return true;
                                }
                                if (!swapping) {
                                    direction = 2;
                                    toIndex = fromIndex + 1;
                                }
                            } else {
                                if (col <= 0) {
                                    return true;
                                }
                                if (!swapping) {
                                    direction = 1;
                                    toIndex = fromIndex - 1;
                                }
                            }
                        } else {
                            if (dy > 0) {
                                if (row >= TILE_ROWS - 1) {
                                    return true;
                                }
                                if (!swapping) {
                                    direction = 4;
                                    toIndex = fromIndex + TILES_PER_ROW;
                                }
                            } else {
                                if (row <= 0) {
                                    return true;
                                }
                                if (!swapping) {
                                    direction = 3;
                                    toIndex = fromIndex - TILES_PER_ROW;
                                }
                            }
                        }
                        int toStart = toIndex;
                        // Both indices must lie within 0 to 48, the last of the 49 cells.
                        if (fromStart <= 48 && toStart <= 48) {
                            if (GameState.state == 4
                                    && (direction == 1 || direction == 2)) {
                                return true;
                            }
                            // A gem under super ice cannot be swapped, whether it is the one
                            // dragged or the one it would trade with.
                            if ((board.getTiles()[fromStart].getSuffix() == MonsterSuffix.SUPER_ICE)
                                    || (board.getTiles()[toStart].getSuffix() == MonsterSuffix.SUPER_ICE)) {
                                return true;
                            }
                            // Types are read before the board changes, so onDraw animates the two
                            // original gems.
                            fromType = board.getTiles()[fromStart].getType();
                            toType = board.getTiles()[toStart].getType();
                            canInput = false;
                            swapAnim = true;

                            // board.trySwap decides whether the swap is accepted; if so the move
                            // locks are released, swapCells applies it and this class's trySwap
                            // resolves the matches. A refused swap sets swapFailed, and onUpdate
                            // plays a second 5-unit phase before input returns.
                            if (!swapping) {
                                swapping = true;
                                JbxxlApplication.getInstance().playSound(R.raw.move_item);
                                if (board.trySwap(fromStart, toStart)) {
                                    GameState.slideLocked = false;
                                    GameState.moveLocked = false;
                                    GameState.spawnLocked = false;
                                    if (board.swapCells(fromStart, toStart)) {
                                        trySwap(fromStart, toStart);
                                    }
                                } else {
                                    swapFailed = true;
                                }
                            }
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                    return true;
                }
                // In pause-item mode, the first four taps add shakers 0 to 3. The fifth ends the
                // mode and shows or queues the follow-up popup.
                case MotionEvent.ACTION_UP: {
                    // Ending a drag clears swapping so the next drag may start a swap. When
                    // robotFirstUsePropPause is 0, the pause-item handling below is skipped.
                    swapping = false;
                    GameConfig.getInstance();
                    if (GameConfig.getInt("robotFirstUsePropPause") == 0) {
                        return true;
                    }
                    if (GameState.playerPaused) {
                        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
                        if (GameState.propStage < 4) {
                            ((GameController) getParent()).addShaker(GameState.propStage);
                        }
                        GameState.propStage++;
                        if (GameState.propStage >= 5) {
                            GameState.playerPaused = false;
                            GameState.pauseItemDelay = 0;
                            GameState.propStage = 0;

                            // With rival-pause stock left, popup 21 is offered at once; if another
                            // popup is already up, the offer waits in activeEffect 1.
                            if (GameState.pauseRivalTimes > 0) {
                                if (!GameState.popupShown) {
                                    GameState.popupShown = true;
                                    ((GameController) getParent()).getGameManager()
                                            .purchasePoints(21, false);
                                } else {
                                    GameState.activeEffect = 1;
                                }
                            } else {
                                if (!GameState.popupShown) {
                                    GameConfig.getInstance();
                                    // The gold-based popup is offered once; after the setting is
                                    // saved, later cases only queue activeEffect 1.
                                    if (GameConfig.getInt("hasShowUsePropPauseDialog") == 0) {
                                        // Without that stock, 3000 gold or more picks popup 21 and
                                        // less picks popup 7.
                                        if (GameState.userGold >= 3000) {
                                            ((GameController) getParent()).getGameManager()
                                                    .purchasePoints(21, false);
                                        } else {
                                            ((GameController) getParent()).getGameManager()
                                                    .purchasePoints(7, false);
                                        }

                                        GameConfig.getInstance();
                                        GameConfig.putInt("hasShowUsePropPauseDialog", 1);
                                        GameState.popupShown = true;
                                    } else {
                                        GameState.activeEffect = 1;
                                    }
                                } else {
                                    GameState.activeEffect = 1;
                                }
                            }
                        }
                    }
                    return true;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs when a fall finishes. needsInit is set so onDraw refetches the player board and onTouch
     * ignores drags until it has. If the settled board still has matches they are collapsed and
     * settled again, continuing the cascade and the combo; only when none remain does the turn
     * end.
     */
    private final Tickable moveCallback = new Tickable() {

        @Override
        public final void tick() {
            needsInit = true;
            if (board.findMatches(-1, -1, 0) != null) {
                // boardDirty, set by settle on every fifth settle, is passed to collapseColumns
                // once and then cleared.
                if (GameState.boardDirty) {
                    moves = board.collapseColumns(board.findMatches(-1, -1, 0), true);
                    GameState.boardDirty = false;
                } else {
                    moves = board.collapseColumns(board.findMatches(-1, -1, 0), false);
                }
                settle();
                return;
            }

            // No cascade left: relock, and with more than 1 second remaining fire a queued bomb or
            // single-item clear as a fresh shot through trySwap(-1, -1) instead of ending the
            // turn.
            GameState.slideLocked = true;
            GameState.spawnLocked = true;
            GameState.moveLocked = true;
            if (((GameController) getParent()).getGameManager().getRemainingSeconds() > 1) {
                if (GameState.leftClearActive) {
                    // bombAgain is cleared so that this shot ends the item mode once it resolves,
                    // and swapping is cleared so trySwap's guard lets the shot through.
                    bombAgain = false;
                    swapping = false;
                    col = -1;
                    row = -1;
                    swapping = false;
                    canInput = true;
                    GameState.turnReady = true;
                    BottomBarButtons.inputEnabled = true;
                    trySwap(-1, -1);
                    return;
                }

                if (GameState.rightClearActive) {
                    clearOneAgain = false;
                    swapping = false;
                    col = -1;
                    row = -1;
                    swapping = false;
                    canInput = true;
                    GameState.turnReady = true;
                    BottomBarButtons.inputEnabled = true;
                    trySwap(-1, -1);
                    return;
                }
            }
            // In state 1, a board with no possible move (findHint false) hides the layer, shows
            // the no-stars toast, sets needForceRefresh, pauses the game and shows the monster
            // board.
            if ((GameState.state == 1) && (!board.findHint())) {
                setVisible(false);
                ((GameController) getParent()).showNoStarsToast();
                GameState.needForceRefresh = true;
                ((GameController) getParent()).getGameManager().pauseGame();
                ((GameController) getParent()).showMonsterBoard();
            }
            row = -1;
            col = -1;
            // At round end unused items are given back: 3000 gold for a single-item clear bought
            // with gold, 600 for a bomb bought with gold, or one stock each when taken from stock.
            // trySwap clears these flags when an item fires, so a fired item is not refunded. The
            // three totals are then saved.
            if (GameState.roundEnded) {
                ((GameController) getParent()).showBannerDelayed();
                if (GameManager.clearOneBoughtWithGold) {
                    GameState.userGold += 3000;
                }
                if (GameManager.bombBoughtWithGold) {
                    GameState.userGold += 600;
                }
                if (GameManager.bombUsedFromStock) {
                    GameState.bombTimes += 1;
                }
                if (GameManager.clearOneUsedFromStock) {
                    GameState.clearOneItemTimes++;
                }
                GameConfig.getInstance();
                GameConfig.putInt("user_gold", GameState.userGold);
                GameConfig.getInstance();
                GameConfig.putInt("bombTimes", GameState.bombTimes);
                GameConfig.getInstance();
                GameConfig.putInt("clearOneItemTimes", GameState.clearOneItemTimes);
            }

            // Input and the bottom bar are enabled here, before any offer popup below is
            // considered.
            GameState.turnReady = true;
            BottomBarButtons.inputEnabled = true;
            // Offer popups are skipped once the time is over, the round has ended or a hint is
            // pending.
            if (GameState.timeOver || GameState.roundEnded
                    || GameState.hintPending) {
                swapping = false;
                canInput = true;
            } else {
                // The three offers are chained with else-if, so at most one is considered per
                // call. While popupShown is set, the offer is parked in activeEffect as 4, 2 or 5
                // in the order below. The first offer comes when the score is more than 10000
                // below the rival's; 4000 gold or more picks popup 22, otherwise popup 8.
                if (!shownTimeHint &&
                        (GameState.rivalScore - GameState.score) > 10000) {
                    shownTimeHint = true;
                    if (GameState.reduceScoreTimes > 0) {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            ((GameController) getParent()).getGameManager().purchasePoints(
                                    22, false);
                        } else {
                            GameState.activeEffect = 4;
                        }

                    } else {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            if (GameState.userGold >= 4000) {
                                ((GameController) getParent()).getGameManager().purchasePoints(
                                        22, false);
                            } else {
                                ((GameController) getParent()).getGameManager().purchasePoints(
                                        8, false);
                            }
                        } else {
                            GameState.activeEffect = 4;
                        }
                    }
                } else if (!shownShotHint &&
                        ((GameController) getParent()).getGameManager().hasFifteenOfAnyGold()) {
                    shownShotHint = true;
                    if (GameState.clearOneItemTimes > 0) {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            ((GameController) getParent()).getGameManager().purchasePoints(
                                    24, false);
                            // Cleared again right after popup 24 shows with stock on hand, so this
                            // offer can come back on a later turn.
                            shownShotHint = false;
                        } else {
                            GameState.activeEffect = 2;
                        }
                    } else {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            if (GameState.userGold >= 3000) {
                                ((GameController) getParent()).getGameManager().purchasePoints(
                                        24, false);
                            } else {
                                ((GameController) getParent()).getGameManager().purchasePoints(
                                        10, false);
                            }
                        } else {
                            GameState.activeEffect = 2;
                        }

                    }
                } else if (!shownSpecialHint &&
                        ((GameController) getParent()).getGameManager().hasFiveSuperIce()) {
                    shownSpecialHint = true;
                    if (GameState.clearIceTimes > 0) {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            ((GameController) getParent()).getGameManager().purchasePoints(
                                    25, false);
                            shownSpecialHint = false;
                        } else {
                            GameState.activeEffect = 5;
                        }
                    } else {
                        if (!GameState.popupShown) {
                            GameState.popupShown = true;
                            if (GameState.userGold >= 1500) {
                                ((GameController) getParent()).getGameManager().purchasePoints(
                                        25, false);
                            } else {
                                ((GameController) getParent()).getGameManager().purchasePoints(
                                        11, false);
                            }
                        } else {
                            GameState.activeEffect = 5;
                        }
                    }
                }
                swapping = false;
                canInput = true;
            }
            // A pending hint becomes the pause screen once the turn has ended.
            if ((GameState.state == 1) && (GameState.hintPending)) {
                GameState.hintPending = false;
                ((GameController) getParent()).showPause();
            }
            // Passing the rival allows the first offer again.
            if (GameState.score > GameState.rivalScore) {
                shownTimeHint = false;
            }
        }
    };

    /**
     * Advances four animations each frame, every timer by delta / 0.03, so a delta of 0.03 adds
     * one unit: ice (17 units), removal with an optional bomb, falling (5 units) and swap (5 or 10
     * units). Removal hands off to falling, and falling hands off to moveCallback.
     */
    @Override
    protected final void onUpdate(final float delta) {

        // iceDone makes the clear-ice sound play once per ice run.
        if (hasIce) {
            if (!iceDone) {
                iceDone = true;
                JbxxlApplication.getInstance().playSound(R.raw.clear_ice);
            }
            iceTimer += delta / 30E-3F;
            // At 17 units the suffix is removed from each event's target cell and the events are
            // cleared, ending both the ice on the board and the drawIce overlay.
            if (iceTimer >= 17F) {
                List<BoardCell> iceElements = board.getEvents();
                for (int i = 0; i < iceElements.size(); i++) {
                    board.getTiles()[iceElements.get(i).target].setSuffix(MonsterSuffix.NONE);
                }
                board.clearEvents();
                hasIce = false;
                if (GameState.resumeAfterClear) {
                    GameState.resumeAfterClear = false;
                    canInput = true;
                }
                iceDone = false;
                iceTimer = 0F;
            }
        }

        // canInput stays false for the whole removal.
        if (removeActive) {
            canInput = false;
            // Single-item clear: the gem shakes for 8 units, then shrinks over 19, so removeScale
            // reaches 0 at removeTimer 27, where all item and bomb state resets together; falling
            // starts at 24, 3 units before that reset.
            if (clearOneActive) {
                Log.e("DEBUG", ">>>>>>>>>>>>>>>hasClearOneItem");
                removeTimer += delta / 30E-3F;
                if (removeTimer >= 8F) {
                    removeScale = 1.0f - (removeTimer - 8F) / 19F;
                    if (removeScale <= 0F) {
                        clearOneActive = false;
                        bombActive = false;
                        removeDone = false;
                        bombDone = false;
                        removeActive = false;
                        hasIce = false;
                        iceTimer = 0F;
                        removeScale = 1.0f;
                        bombScale = 1.0f;
                        ringScale = 1.0f;
                        bombAlpha = 255F;
                        showBomb = true;
                        flashScale = 0F;
                        showFlash = false;
                        bombTimer = 0F;
                        removeTimer = 0F;
                        bombCenters.clear();
                        clearIndices.clear();
                        ringTypes.clear();
                    }
                }
                if (removeTimer >= 24F) {
                    moveActive = true;
                }
            } else {
                // Plain removal: removeScale = 1 - t / 19, so 0.5 at t = 9.5; at 19 the scale
                // returns to 1 and removeDone is set.
                if (!removeDone) {
                    Log.e("DEBUG", ">>>>>>>>>>>>>>>no end normal remove");
                    removeTimer += delta / 30E-3F;
                    if (removeTimer >= 19F) {
                        removeScale = 1.0f;
                        removeDone = true;
                    } else {
                        removeScale = 1.0f - (removeTimer) / 19F;
                        if (removeScale < 0F) {
                            removeScale = 0.0f;
                        }
                    }
                }
                if (bombActive) {
                    Log.e("DEBUG", ">>>>>>>>>>>>>>>hasNine shot");
                    if (!bombDone) {
                        // Bomb timeline in timer units: the center pulses until 15 (scale 0.9 at
                        // 12), then from 15 to 20 grows from 0.6 to 2.4 while alpha falls from 255
                        // to 0 (scale 1.5 and alpha 127.5 at 17.5). From 20 the ring shrinks to 0
                        // by 35 and the flash grows to full size by 36, where bombDone is set.
                        bombTimer += delta / 30E-3F;
                        if (bombTimer < 3F) {
                            bombScale = 1F + bombTimer / 3F * 0.4f;
                        } else if (bombTimer < 6F) {
                            bombScale = 1.2f - 0.4f * (bombTimer - 3F) / 3F;
                        } else if (bombTimer < 9F) {
                            bombScale = 1F + 0.4f * (bombTimer - 6F) / 3F;
                        } else if (bombTimer < 15F) {
                            bombScale = 1.2f - 0.4f * 1.5F * (bombTimer - 9F) / 6F;
                        } else if (bombTimer < 20F) {
                            bombScale = 0.6f + 1.8f * (bombTimer - 15F) / 5F;
                            bombAlpha = 255F - 255F * (bombTimer - 15F) / 5F;
                        } else {
                            showBomb = false;
                        }

                        if (bombTimer >= 20F) {
                            showFlash = true;
                            if (bombTimer < 35F) {
                                ringScale = 1.0f - (bombTimer - 20F) / 15F;
                            }

                            if (bombTimer < 36F) {
                                flashScale = (bombTimer - 20F) / 16F;
                            } else {
                                showFlash = false;
                                bombDone = true;
                            }
                        }
                    }
                } else {
                    // With no bomb, bombDone is true at once, so the plain removal alone decides
                    // when to reset.
                    bombDone = true;
                }
                // Falling starts at removeTimer 17 without a bomb, 2 units before removal ends;
                // with a bomb it waits for bombTimer 33.
                if (!bombActive) {
                    if (removeTimer >= 17F) {
                        moveActive = true;
                    }
                } else {
                    if (bombTimer >= 33F) {
                        moveActive = true;
                    }

                }
                // Both parts finished: every removal, bomb and ice field returns to its start
                // value, hasIce and iceTimer included, and the bomb lists are emptied for the next
                // shot.
                if (removeDone && bombDone) {

                    bombActive = false;
                    removeDone = false;
                    bombDone = false;
                    removeActive = false;
                    hasIce = false;
                    iceTimer = 0F;
                    removeScale = 1.0f;
                    bombScale = 1.0f;
                    ringScale = 1.0f;
                    bombAlpha = 255F;
                    showBomb = true;
                    flashScale = 0F;
                    showFlash = false;
                    bombTimer = 0F;
                    removeTimer = 0F;

                    bombCenters.clear();
                    clearIndices.clear();
                    ringTypes.clear();
                }
            }
        }

        // Falling lasts 5 units; then moveTimer resets and moveCallback chooses between a cascade
        // and the end of the turn.
        if (moveActive) {
            Log.e("DEBUG", ">>>>>>>>>>>>>>>>>>>>>>>>start move");
            moveTimer += delta / 30E-3F;
            if (moveTimer < 5F) {
                moveOffset = (moveTimer / 5F) * CELL_SIZE;
            } else if (moveTimer >= 5F) {
                moveActive = false;
                moveTimer = 0F;
                moveCallback.tick();
            }
        }

        // A swap slides for 5 units with swapOffset going 0 to 65. Without swapFailed it stops
        // there; with it, 5 more units run, then swapping and swapFailed are cleared and input is
        // restored.
        if (swapAnim) {
            swapTimer += delta / 30E-3F;
            if (swapTimer < 5F) {
                swapOffset = (swapTimer / 5F) * CELL_SIZE;
            } else if (swapTimer >= 5F) {
                if (swapFailed) {
                    swapOffset = (swapTimer - 5F) / 5F * CELL_SIZE;
                    if (swapTimer >= 10F) {
                        swapping = false;
                        canInput = true;
                        swapAnim = false;
                        swapFailed = false;
                        swapTimer = 0F;
                    }
                } else {
                    swapAnim = false;
                    swapTimer = 0F;
                }
            }
        }

    }

    /**
     * Resolves a move or an item shot: it picks a findMatches type (0 plain, 1 forced piece at
     * index 17, 2 bomb at the center, 4 single-item clear), collapses the board into moves and
     * calls settle. moveCallback passes -1 for both indices when firing a queued item. If
     * findMatches returns null, no collapse or settle follows.
     */
    public final void trySwap(int fromIndex, int toIndex) {
        GameState.slideLocked = false;
        GameState.moveLocked = false;
        GameState.spawnLocked = false;
        int type = 0;
        if (GameState.forcePiece) {
            type = 1;
            clearIndices.add(FORCE_INDEX);
        } else if (GameState.leftClearActive) {
            // A second bomb while a shot is in progress is deferred: bombAgain keeps
            // leftClearActive set after the current shot, and moveCallback fires it when the
            // cascade ends.
            if (swapping) {
                bombAgain = true;
                return;
            }
            swapping = true;
            type = 2;
            bombActive = true;
            // The center's and its eight neighbours' types are stored before collapseColumns
            // changes the board, for the bomb branch of drawClear.
            centerType = board.getTiles()[CENTER_INDEX].getType();
            ringTypes.put(RING_NW, board.getTiles()[RING_NW].getType());
            ringTypes.put(RING_N, board.getTiles()[RING_N].getType());
            ringTypes.put(RING_NE, board.getTiles()[RING_NE].getType());
            ringTypes.put(RING_W, board.getTiles()[RING_W].getType());
            ringTypes.put(RING_E, board.getTiles()[RING_E].getType());
            ringTypes.put(RING_SW, board.getTiles()[RING_SW].getType());
            ringTypes.put(RING_S, board.getTiles()[RING_S].getType());
            ringTypes.put(RING_SE, board.getTiles()[RING_SE].getType());
            bombCenters.add(CENTER_INDEX);
            // Clearing these flags marks the item as used, so the round-end refund in moveCallback
            // skips it.
            GameManager.bombBoughtWithGold = false;
            GameManager.bombUsedFromStock = false;
            isClearShot = true;
        } else if (GameState.rightClearActive) {
            if (swapping) {
                clearOneAgain = true;
                return;
            }
            swapping = true;
            type = 4;
            isClearShot = true;
            GameManager.clearOneBoughtWithGold = false;
            GameManager.clearOneUsedFromStock = false;
            clearOneActive = true;
        }
        if (board.findMatches(fromIndex, toIndex, type) != null) {
            if (GameState.boardDirty) {
                GameState.boardDirty = false;
                moves = board.collapseColumns(board.findMatches(fromIndex, toIndex, type), true);
            } else {
                moves = board.collapseColumns(board.findMatches(fromIndex, toIndex, type), false);
            }
            // A match in state 4 hides the maze and resumes the game.
            if (GameState.state == 4) {
                ((GameController) getParent()).hideMaze();
                ((GameController) getParent()).getGameManager().resumeGame();
            }
            if (GameState.rightClearActive) {
                JbxxlApplication.getInstance().playSound(R.raw.clear_on_item);
            } else if (GameState.leftClearActive) {
                JbxxlApplication.getInstance().playSound(R.raw.bomb_bg);
            }
            BottomBarButtons.inputEnabled = true;
            GameState.forcePiece = false;
            // An item mode stays on only when a repeat was deferred, leaving it for moveCallback's
            // next shot.
            if (!bombAgain) {
                GameState.leftClearActive = false;
            }
            if (!clearOneAgain) {
                GameState.rightClearActive = false;
            }
            settle();
        }
    }

    /**
     * Draws the board in layers: static gems, the two swapping gems, then removal, falling and ice
     * on top. After needsInit is set, a call fetches the player board and goes on drawing in the
     * same call.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        if (needsInit) {
            board = ((GameController) getParent()).getGameManager().getPlayerBoard();
            needsInit = false;
        }
        if (!needsInit) {
            if (GameState.redrawPending) {
                GameState.redrawPending = false;
            }
            // monsters is taken from the board on the first draw; nothing in this class sets
            // needsMonsterSync again.
            if (needsMonsterSync) {
                needsMonsterSync = false;
                monsters = board.getTiles();
                for (int i = 0; i < monsters.length; i++) {
                    new StringBuilder("monsters[").append(i).append("].type=").append(monsters[i].getType());
                }
            }
            for (int i = 0; i < cellRects.length; i++) {
                // A cell is skipped when its gem is animated elsewhere: either end of a running or
                // refused swap, a cleared cell during removal, or any cell a falling gem leaves or
                // lands on.
                if ((monsters[i] != null)
                        && ((!swapAnim && !swapFailed) ||
                        ((i != fromIndex) && (i != toIndex)))) {
                    if (removeActive) {
                        boolean removed = false;
                        for (int j = 0; j < moves.clearedCells.size(); j++) {
                            if (i == moves.clearedCells.get(j).position) {
                                removed = true;
                                break;
                            }
                        }
                        if (removed) {
                            continue;
                        }
                    }
                    if (moveActive) {
                        boolean hasMoved = false;
                        for (int j = 0; j < moves.movedCells.size(); j++) {
                            if ((i == moves.movedCells.get(j).position)
                                    || (i == moves.movedCells.get(j).target)) {
                                hasMoved = true;
                                break;
                            }
                        }
                        if (hasMoved) {
                            continue;
                        }
                    }
                    MonsterType tType = null;
                    MonsterSuffix tSuffix = null;
                    boolean add = false;
                    // While removal runs, the board already holds the collapsed layout, so a cell
                    // that a MOVE gem will leave shows that gem's old type and ice instead of the
                    // board's new gem.
                    if (removeActive) {
                        for (int k = 0; k < moves.movedCells.size(); k++) {
                            if ((i == moves.movedCells.get(k).position)
                                    && (moves.movedCells.get(k).state == MonsterState.MOVE)) {
                                tType = moves.movedCells.get(k).monster.getType();
                                tSuffix = moves.movedCells.get(k).monster.getSuffix();
                                add = true;
                            }
                        }
                    }
                    if (add) {
                        canvas.drawBitmap(
                                imageBank.getBitmap(getGoldBitmapId(tType)),
                                null, cellRects[i], null);
                        if (tSuffix != MonsterSuffix.NONE) {
                            if (tSuffix == MonsterSuffix.SUPER_ICE) {
                                final Rect iceRect = toScreenRect(BOARD_X + i % TILES_PER_ROW
                                                * CELL_SIZE - ICE_R, BOARD_Y + i / TILES_PER_ROW
                                                * CELL_SIZE - ICE_R, BOARD_X + i % TILES_PER_ROW
                                                * CELL_SIZE - ICE_R + CELL_SIZE + 2 * ICE_R, BOARD_Y
                                                + i / TILES_PER_ROW * CELL_SIZE - ICE_R + CELL_SIZE + 2
                                                * ICE_R);
                                canvas.drawBitmap(
                                        imageBank.getBitmap(10172),
                                        null, iceRect, null);
                            }
                        }
                    } else {
                        canvas.drawBitmap(
                                imageBank.getBitmap(getGoldBitmapId(monsters[i].getType())),
                                null, cellRects[i], null);
                        MonsterSuffix suffix = monsters[i].getSuffix();
                        if (suffix != MonsterSuffix.NONE) {
                            if (suffix == MonsterSuffix.SUPER_ICE) {
                                final Rect iceRect = toScreenRect(BOARD_X + i % TILES_PER_ROW
                                                * CELL_SIZE - ICE_R, BOARD_Y + i / TILES_PER_ROW
                                                * CELL_SIZE - ICE_R, BOARD_X + i % TILES_PER_ROW
                                                * CELL_SIZE - ICE_R + CELL_SIZE + 2 * ICE_R, BOARD_Y
                                                + i / TILES_PER_ROW * CELL_SIZE - ICE_R + CELL_SIZE + 2
                                                * ICE_R);
                                canvas.drawBitmap(
                                        imageBank.getBitmap(10172),
                                        null, iceRect, null);
                            }
                        }
                    }
                }
            }
            // Opposite offsets make the two gems meet midway: for direction 2 at col 2 with
            // swapOffset 32.5, the from gem's left edge is 13 + 130 + 32.5 = 175.5 and the to
            // gem's is 13 + 195 - 32.5, also 175.5.
            if (swapAnim) {
                if (direction == 1) {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE - swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + col * CELL_SIZE - swapOffset + CELL_SIZE, BOARD_Y
                            + row * CELL_SIZE + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + (col - 1) * CELL_SIZE + swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + (col - 1) * CELL_SIZE + swapOffset + CELL_SIZE,
                            BOARD_Y + row * CELL_SIZE + CELL_SIZE);
                } else if (direction == 2) {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE + swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + col * CELL_SIZE + swapOffset + CELL_SIZE, BOARD_Y
                            + row * CELL_SIZE + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + (col + 1) * CELL_SIZE - swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + (col + 1) * CELL_SIZE - swapOffset + CELL_SIZE,
                            BOARD_Y + row * CELL_SIZE + CELL_SIZE);
                } else if (direction == 3) {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + row * CELL_SIZE
                            - swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + row
                            * CELL_SIZE - swapOffset + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + (row - 1) * CELL_SIZE
                            + swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + (row - 1)
                            * CELL_SIZE + swapOffset + CELL_SIZE);
                } else {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + row * CELL_SIZE
                            + swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + row
                            * CELL_SIZE + swapOffset + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + (row + 1) * CELL_SIZE
                            - swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + (row + 1)
                            * CELL_SIZE - swapOffset + CELL_SIZE);
                }
                canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(fromType)), null,
                        fromRect, null);
                canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(toType)), null, toRect,
                        null);
            }
            // A refused swap uses the same rects, with swapOffset from the second phase that
            // onUpdate runs.
            if (swapFailed) {
                if (direction == 1) {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE - swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + col * CELL_SIZE - swapOffset + CELL_SIZE, BOARD_Y
                            + row * CELL_SIZE + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + (col - 1) * CELL_SIZE + swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + (col - 1) * CELL_SIZE + swapOffset + CELL_SIZE,
                            BOARD_Y + row * CELL_SIZE + CELL_SIZE);
                } else if (direction == 2) {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE + swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + col * CELL_SIZE + swapOffset + CELL_SIZE, BOARD_Y
                            + row * CELL_SIZE + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + (col + 1) * CELL_SIZE - swapOffset, BOARD_Y + row
                            * CELL_SIZE, BOARD_X + (col + 1) * CELL_SIZE - swapOffset + CELL_SIZE,
                            BOARD_Y + row * CELL_SIZE + CELL_SIZE);
                } else if (direction == 3) {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + row * CELL_SIZE
                            - swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + row
                            * CELL_SIZE - swapOffset + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + (row - 1) * CELL_SIZE
                            + swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + (row - 1)
                            * CELL_SIZE + swapOffset + CELL_SIZE);
                } else {
                    fromRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + row * CELL_SIZE
                            + swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + row
                            * CELL_SIZE + swapOffset + CELL_SIZE);
                    toRect = toScreenRect(BOARD_X + col * CELL_SIZE, BOARD_Y + (row + 1) * CELL_SIZE
                            - swapOffset, BOARD_X + col * CELL_SIZE + CELL_SIZE, BOARD_Y + (row + 1)
                            * CELL_SIZE - swapOffset + CELL_SIZE);
                }
                canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(fromType)), null,
                        fromRect, null);
                canvas.drawBitmap(imageBank.getBitmap(getGoldBitmapId(toType)), null, toRect,
                        null);
            }
            // These run after the grid, so their sprites cover it; ice is drawn last and sits
            // above falling gems.
            if (removeActive) {
                drawClear(canvas);
            }
            if (moveActive) {
                drawFalling(canvas);
            }
            if (hasIce) {
                drawIce(canvas);
            }
        }
    }

    /**
     * Starts a swap from code rather than touch, with the same direction codes as onTouch.
     * comboPending stops the next settle from resetting the combo.
     */
    public final void startMove(final int position, final int targetIndex, final int direction) {
        this.comboPending = true;
        GameState.slideLocked = false;
        GameState.moveLocked = false;
        GameState.spawnLocked = false;
        this.fromIndex = position;
        this.toIndex = targetIndex;
        this.direction = direction;
        // onDraw's swap rects need col and row; position 17 gives col 3, row 2. Unlike onTouch, no
        // edge, state 4 or super-ice checks happen here, so callers pass adjacent cells within 0
        // to 48.
        this.col = position % TILES_PER_ROW;
        this.row = position / TILES_PER_ROW;
        fromType = board.getTiles()[position].getType();
        toType = board.getTiles()[targetIndex].getType();
        canInput = false;
        swapAnim = true;
        swapping = true;
        if (board.trySwap(position, targetIndex)) {
            GameState.slideLocked = false;
            if (board.swapCells(position, targetIndex)) {
                trySwap(position, targetIndex);
            }
        } else {
            swapFailed = true;
        }
    }

    /**
     * Makes the next onDraw refetch the board and lets each of the three offers in moveCallback
     * come up once more.
     */
    public final void resetState() {
        needsInit = true;
        shownSpecialHint = false;
        shownShotHint = false;
        shownTimeHint = false;
    }

    /**
     * True while the two swapped gems slide; onDraw then skips fromIndex and toIndex in the grid.
     */
    private boolean swapAnim = false;
    /**
     * Set when board.trySwap refuses, so onUpdate runs the second phase and onDraw draws the two
     * gems.
     */
    private boolean swapFailed = false;
    /**
     * Set by startMove so that the following settle keeps the combo count.
     */
    private boolean comboPending = false;

    /**
     * Scores the cleared cells in moves, shows a gold popup for each, plays the combo sound,
     * advances the combo and starts the removal animation. Every collapse, from trySwap or from a
     * cascade in moveCallback, comes through here once moves is filled.
     */
    final void settle() {
        // The combo resets only when no swap is pending and more than 1800 ms have passed since
        // the previous settle. A chain of cascades inside that window keeps counting up. A pending
        // swap holds off one reset only.
        if (!this.comboPending) {
            if ((System.currentTimeMillis() - GameState.lastMoveTime) > 1800) {
                shotCombo = 0;
                comboDelay = 0;
            }
        }
        this.comboPending = false;
        GameState.lastMoveTime = System.currentTimeMillis();
        GameState.lastActionTime = System.currentTimeMillis();
        BottomBarButtons.inputEnabled = true;
        ((GameController) getParent()).hideHint();
        GameState.suspended = false;
        GameState.turnReady = false;
        GameState.slideLocked = false;
        GameState.moveLocked = false;
        GameState.spawnLocked = false;
        // The combo is capped at 8, so a plain cell is worth at most 100 + 8 * 50 = 500.
        if (shotCombo > 8) {
            shotCombo = 8;
        }
        for (int i = 0; i < moves.clearedCells.size(); i++) {
            // A clear shot, which trySwap also sets for the bomb, scores a flat 100 per cell;
            // plain cells score 100 + 50 per combo step, so at combo 3 four cleared cells add 4 *
            // 250 = 1000.
            if (bombActive || isClearShot) {
                if (isClearShot) {
                    GameState.score += 100;
                } else {
                    GameState.score += 100 + shotCombo * 50;
                }
            } else {
                GameState.score += 100 + shotCombo * 50;
            }

            // The last argument goes to addGoldPopup as given: 26 for a bomb shot, 10 otherwise.
            if (bombActive && isClearShot) {
                ((GameController) getParent()).addGoldPopup(100,
                        moves.clearedCells.get(i).monster.getType(),
                        moves.clearedCells.get(i).position, 26);
            } else if (isClearShot) {
                ((GameController) getParent()).addGoldPopup(100,
                        moves.clearedCells.get(i).monster.getType(),
                        moves.clearedCells.get(i).position, 10);
            } else {
                ((GameController) getParent()).addGoldPopup(100 + shotCombo * 50,
                        moves.clearedCells.get(i).monster.getType(),
                        moves.clearedCells.get(i).position, 10);
            }
        }

        if ((!bombActive) && (!isClearShot)) {
            if (shotCombo == 0) {
                JbxxlApplication.getInstance().playSound(R.raw.conn_shot);
            } else if (shotCombo == 1) {
                JbxxlApplication.getInstance().playSound(R.raw.conn_1);
            } else if (shotCombo == 2) {
                JbxxlApplication.getInstance().playSound(R.raw.conn_2);
            } else if (shotCombo >= 3) {
                JbxxlApplication.getInstance().playSound(R.raw.conn_3);
            }
        }
        // Any pending board events start the ice animation for this turn.
        if ((board.getEvents() != null) && (!board.getEvents().isEmpty())) {
            hasIce = true;
        }

        // The badge appears from the second settle of a chain onward, because shotCombo is still 0
        // on the first.
        if (shotCombo > 0) {
            ((GameController) getParent()).addNumberBadge(comboDelay);
        }
        // Item shots do not raise the combo; they only use up isClearShot.
        if (!isClearShot) {
            shotCombo++;
            comboDelay++;
        } else {
            isClearShot = false;
        }
        // Every fifth settle marks the board dirty, which the next collapseColumns call in trySwap
        // or moveCallback receives as true.
        settleCount++;
        if (settleCount == 5) {
            GameState.boardDirty = true;
            settleCount = 0;
        }
        // Hands off to onUpdate's removal animation and to the removal skips in onDraw.
        removeActive = true;
    }

    private Paint paint;
    /**
     * Touch-down position in screen pixels; ACTION_MOVE measures the drag from it.
     */
    private float downX;
    private float downY;
    private float touchSlop;
    /**
     * Cell under the last touch-down, or set by startMove; moveCallback sets both to -1 after a
     * turn, so ACTION_MOVE rejects any drag until the next ACTION_DOWN.
     */
    int col;
    int row;

    /**
     * Board geometry in design units passed to toScreenRect: origin (13, 231), 65-unit cells, 7 by
     * 7 = 49 cells; BOARD_TOP is the line new gems fall from.
     */
    private static final int BOARD_X       = 13;
    private static final int BOARD_Y       = 231;
    private static final int BOARD_TOP     = 36;
    private static final int CELL_SIZE     = 65;
    private static final int TILES_PER_ROW = 7;
    private static final int TILE_ROWS     = 7;
    /**
     * Margin added on every side of ice sprites, making them 65 + 62 = 127 units square.
     */
    private static final int ICE_R         = 31;
    /**
     * Ring indices are the eight neighbours of CENTER_INDEX 24 (row 3, column 3): 24 - 8, - 7, -
     * 6, - 1, + 1, + 6, + 7 and + 8.
     */
    private static final int RING_NW      = 16;
    private static final int RING_N       = 17;
    private static final int RING_NE      = 18;
    private static final int RING_W       = 23;
    private static final int RING_E       = 25;
    private static final int RING_SW      = 30;
    private static final int RING_S       = 31;
    private static final int RING_SE      = 32;
    /**
     * Row 2, column 3; added to clearIndices for the forced-piece shot.
     */
    private static final int FORCE_INDEX  = 17;
    private static final int CENTER_INDEX = 24;
    private Rect[]           cellRects;
    /**
     * Each offer in moveCallback comes up once until resetState, passing the rival, or a popup
     * shown with stock on hand clears its flag.
     */
    boolean                  shownTimeHint = false;
    boolean                  shownShotHint = false;
    boolean                  shownSpecialHint = false;
    /**
     * Fetched from the GameManager in onDraw whenever needsInit is set.
     */
    GameBoard                board;
    /**
     * Starts true and is set again by moveCallback and resetState; while true, onTouch ignores
     * drags.
     */
    boolean                  needsInit = true;
    private boolean        needsMonsterSync = true;
    private Monster[]        monsters;
    /**
     * Cell indices of the current swap; onDraw skips both while a swap animates.
     */
    private int                                  fromIndex;
    private int                                  toIndex;
    /**
     * 1 left, 2 right, 3 up, 4 down, as set in onTouch or passed to startMove; onDraw treats any
     * other value as down.
     */
    private int                                  direction;
    private Rect                                 fromRect;
    private Rect                                 toRect;
    private MonsterType fromType;
    private MonsterType toType;
    /**
     * Result of the last collapseColumns: settle scores clearedCells and drawFalling animates
     * movedCells. Each trySwap or cascade replaces it.
     */
    FillResult      moves;
    /**
     * Chain length since the last reset in settle, capped at 8; comboDelay counts the same steps
     * without the cap and feeds the badge.
     */
    private int                                  shotCombo      = 0;
    /**
     * Counts settles from 0 to 4 and wraps after the fifth.
     */
    private int                                  settleCount    = 0;
    private int                                  comboDelay     = 0;
    /**
     * Bomb centers added in trySwap and emptied when removal resets; clearIndices gets FORCE_INDEX
     * on a forced-piece shot and is emptied at the same time.
     */
    private List<Integer>                        bombCenters    = new ArrayList<Integer>();
    private List<Integer>                        clearIndices   = new ArrayList<Integer>();
    /**
     * Phase flags shared by onUpdate and onDraw: settle sets removeActive, trySwap sets
     * bombActive, and onUpdate sets moveActive once removal is far enough along.
     */
    private boolean                              bombActive     = false;
    private boolean                              removeActive   = false;
    private boolean                              moveActive     = false;
    /**
     * All timers count units of delta / 0.03 and return to 0 when their phase ends.
     */
    private float                                removeTimer    = 0F;
    private float                                bombTimer      = 0F;
    private float                                moveTimer      = 0F;
    private float                                swapTimer      = 0F;
    private float                                swapOffset     = 0F;
    private float                                moveOffset     = 0F;
    /**
     * The removal state resets only when both are true.
     */
    private boolean                              removeDone     = false;
    private boolean                              bombDone       = false;
    private MonsterType centerType;
    /**
     * Gem types of the bomb's eight neighbours, recorded before the collapse.
     */
    private Map<Integer, MonsterType> ringTypes      = new HashMap<Integer, MonsterType>();
    /**
     * Set by item shots so settle scores a flat 100 and skips the combo; settle clears it.
     */
    private boolean                                  isClearShot    = false;
    private boolean                                  clearOneActive = false;
    /**
     * A bomb or single-item clear requested while a shot was still running; each keeps its item
     * mode on until moveCallback fires it.
     */
    boolean                                      bombAgain      = false;
    boolean                                      clearOneAgain  = false;
    private float                                iceTimer       = 0F;
    /**
     * removeScale 1 is full size and 0 is gone; bombScale and ringScale scale a cell about its
     * centre; bombAlpha from 255 down to 0 fades the center gem's paint.
     */
    private float                                removeScale    = 1.0f;
    private float                                bombScale      = 1.0f;
    private float                                ringScale      = 1.0f;
    private float                                bombAlpha      = 255F;
    private boolean                              showBomb       = true;
    private float                                flashScale     = 0F;
    private boolean                              showFlash      = false;
    /**
     * Guards the clear-ice sound so it plays once per ice run.
     */
    private boolean                              iceDone        = false;
}
