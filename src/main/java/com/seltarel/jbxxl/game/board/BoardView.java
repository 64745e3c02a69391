/*
 * Draws a 7 by 7 board of monsters taken from the game manager's rival board, turns swipes into
 * swaps and plays timed animations for swaps, clears, item effects, falls and breaking ice. A
 * swipe in onTouch, or a call to startMove, starts a swap; when GameBoard accepts it, tryMove
 * collapses the matches into roundResult and resolveTurn scores them and sets effectActive.
 * onUpdate then advances frame timers and chains the phases: effect, then falling, then
 * animationCallback, which either resolves a new cascade or ends the turn. onDraw reads the same
 * flags, timers and roundResult to decide what goes on screen. State is shared with other classes
 * through the static canMove and animating flags and many GameState fields.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.easing.BounceEasing;
import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.ai.BoardCell;
import com.seltarel.jbxxl.game.ai.FillResult;
import com.seltarel.jbxxl.game.ai.GameBoard;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterState;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主游戏场景 —— 负责棋盘渲染、触摸输入与动画播放。
 */
public final class BoardView extends BaseScene
{

    /*
     * stage 棋盘
     * centerType 炸弹中心格的怪物类型
     * roundResult 当前回合结果
     * selCol/selRow 选中格的列/行索引
     * fromIndex/toIndex 源/目标索引
     * moveDirection 方向：1左 2右 3上 4下
     * canMove 可触摸输入标记
     * animating 冰块碎裂动画播放中标记
     * touchStartX/Y 触摸起点
     * touchSlop 触摸灵敏度阈值
     * fromRect/toRect 交换动画中两个格子的位置
     * clearScale/scale/ringScale 动画缩放
     * alpha 动画透明度
     * centerVisible 炸弹中心格是否可见
     * growth 增长动画值
     * effectTimer/bombTimer 动画计时器
     * fallTimer/swapTimer 下落/交换计时器
     * fallOffset/swapOffset 下落/交换偏移
     * clearTimer 冰块碎裂动画计时器
     */
    GameBoard stage;
    /**
     * Read from tile 24 in tryMove's bomb branch before the board is collapsed, so the centre
     * monster can still be drawn once the cell has been refilled.
     */
    private MonsterType centerType;
    /**
     * Set only by collapseColumns in tryMove or animationCallback. Its clearedCells list drives
     * scoring and the clear drawings, and its movedCells list drives the fall drawings. It must be
     * set before effectActive or falling is raised, because onDraw reads it whenever either flag
     * is on.
     */
    FillResult roundResult;
    /**
     * selCol and selRow use -1 for no selection, and a move event is ignored until a touch-down
     * sets them again.
     */
    int selCol;
    int selRow;
    /**
     * fromIndex and toIndex are row-major cell indices, index = col + row * 7, so 0 to 48 on this
     * board.
     */
    int fromIndex;
    int toIndex;
    /**
     * onDraw checks only 1, 2 and 3 and treats any other value as a downward swap.
     */
    private int moveDirection;
    /**
     * Static, so code outside this view can lock or unlock input. It is cleared when a swap or an
     * effect starts, and set again after a failed swap, at the end of a turn with a move left, or
     * when an ice unlock is waiting.
     */
    public static boolean canMove = true;
    /**
     * Raised by resolveTurn when the board still holds events, and lowered by onUpdate after 17
     * frames or by an effect reset. While it is true, drawAnimatedMonsters runs on every draw.
     */
    public static boolean animating = false;
    private float touchStartX;
    private float touchStartY;
    /**
     * Three design units scaled by the larger screen scale. With scale factors 2.0 and 1.5, a
     * finger must move 6 pixels on either axis before a swipe counts.
     */
    private float touchSlop;
    /**
     * fromRect and toRect are rebuilt on every draw while a swap is animating, so they hold no
     * state between frames.
     */
    private Rect fromRect;
    private Rect toRect;
    /**
     * clearScale, scale and ringScale are size factors for a 20-unit cell. alpha is a Paint alpha
     * from 0 to 255.
     */
    private float clearScale = 1.0f;
    /**
     * Size of the bomb centre cell, stepped through the bombTimer phases in onUpdate.
     */
    private float scale = 1.0f;
    /**
     * Size of the eight ring cells, falling from 1 at bomb frame 20 to 0 at frame 35.
     */
    private float ringScale = 1.0f;
    /**
     * Fade of the bomb centre, applied through paint during bomb frames 15 to 20.
     */
    private float alpha = 255.0f;
    /**
     * Turns false from bomb frame 20 on, and the centre monster is then no longer drawn.
     */
    private boolean centerVisible = true;
    /**
     * Runs from 0 to 1 over bomb frames 20 to 36 and scales a blast image up to 124 units wide.
     */
    private float growth = 0.0f;
    /**
     * True while the ring and blast image are drawn shrinking and growing. Before that, the ring
     * is drawn at full cell size.
     */
    private boolean showGrowth = false;
    /**
     * Every timer counts frames, where one frame is 0.03 of update delta. effectTimer paces the
     * shrink of cleared cells and bombTimer paces the bomb phases.
     */
    private float effectTimer = 0.0f;
    private float bombTimer = 0.0f;
    /**
     * fallTimer ends the fall at frame 5 and swapTimer ends the swap at frame 5, or at frame 10
     * for a failed swap.
     */
    private float fallTimer = 0.0f;
    private float swapTimer = 0.0f;
    /**
     * Both offsets are in design units from 0 to 20, one cell width.
     */
    private float fallOffset = 0.0f;
    private float swapOffset = 0.0f;
    /**
     * Counts the ice-break frames, from 0 up to 17.
     */
    private float clearTimer = 0.0f;

    // called when the fall animation has finished
    private final Updatable animationCallback = new Updatable() {
        @Override
        public final void update() {
            // Makes the next onDraw fetch the board again, and makes onTouch ignore input until
            // that draw has run.
            needsRefresh = true;

            // findMatches with -1, -1 and power 0 checks the settled board for a new match. A
            // pending row or bomb item skips this branch so the item can start below.
            if (!GameState.rowMode && !GameState.bombMode && stage.findMatches(-1, -1, 0) != null) {
                // 下落后出现新的消除：继续结算
                if (GameState.bonusReady) {
                    // bonusReady is set by every fifth resolveTurn, passed to collapseColumns as
                    // its flag and used up here.
                    roundResult = stage.collapseColumns(stage.findMatches(fromIndex, toIndex, 0), true);
                    GameState.bonusReady = false;
                } else {
                    roundResult = stage.collapseColumns(stage.findMatches(fromIndex, toIndex, 0), false);
                }
                // resolveTurn raises effectActive again, so effect, fall and this callback repeat
                // until the board shows no match.
                resolveTurn();
            } else {
                // All three items are armed here, so each check below in practice depends only on
                // the item's count and ready flag.
                GameState.item2Armed = true;
                GameState.item1Armed = true;
                GameState.item3Armed = true;

                // This call does not end the chain, so the item2 or item3 check still runs after
                // it.
                if (GameState.item1Count > 0 && GameState.item1Ready && GameState.item1Armed) {
                    ((GameController) getParent()).getGameManager().reducePlayerScore();
                }
                // Only one of item2 and item3 is used per callback, and item2 comes first. Input
                // stays locked by canMove, and this path does not unlock it.
                if (GameState.item2Count > 0 && GameState.item2Ready && GameState.item2Armed) {
                    BoardView.canMove = false;
                    ((GameController) getParent()).getGameManager().useRivalRowProp();
                } else if (GameState.item3Count > 0 && GameState.item3Ready && GameState.item3Armed) {
                    BoardView.canMove = false;
                    ((GameController) getParent()).getGameManager().useSuperIceOnRival();
                } else {
                    // hasMoved is cleared because tryMove's row and bomb branches return at once
                    // when it is set. Passing -1, -1 starts the item clear without a swapped pair.
                    if (GameState.rowMode) {
                        hasMoved = false;
                        tryMove(-1, -1);
                    } else if (GameState.bombMode) {
                        hasMoved = false;
                        tryMove(-1, -1);
                    }

                    // When no possible move is left, the view is hidden and the board is refilled
                    // under the drop, which gives input back when it lands.
                    if (!stage.findHint()) {
                        // pendingResume is raised with the hide, and showMonsterGrid is then asked
                        // to refill the board.
                        setVisible(false);
                        GameState.pendingResume = true;
                        ((GameController) getParent()).showMonsterGrid();
                    } else {
                        // With the selection at -1, move events are ignored until the next
                        // touch-down picks a cell.
                        selCol = -1;
                        selRow = -1;
                        hasMoved = false;
                        BoardView.canMove = true;
                        // canShowTimer is lowered by a successful tryMove and raised here once the
                        // turn is handed back.
                        GameState.canShowTimer = true;
                        BottomBarButtons.inputEnabled = true;

                        // restartPending shows the item badge instead of scheduleRivalMove, and it clears
                        // itself so it applies only once.
                        if (GameState.restartPending) {
                            GameState.restartPending = false;
                            ((GameController) getParent()).showItemBadge();
                        } else {
                            ((GameController) getParent()).getGameManager().scheduleRivalMove();
                        }
                    }
                }
            }
        }
    };

    // true: board must be fetched again before drawing
    boolean needsRefresh = true;

    // true: first pass after reset
    private boolean firstDraw = true;

    // true: swap animation playing
    private boolean swapping = false;

    // true: swap produced no match
    private boolean swapFailed = false;

    // true: move already registered this turn
    boolean hasMoved = false;

    // true: shrink phase of the cleared monsters has finished
    private boolean effectDone = false;

    // true: bomb effect phase has finished
    private boolean bombDone = false;

    // true: clear effect active
    private boolean effectActive = false;
    /**
     * Raised by the effect phase at a frame threshold. It is cleared after 5 fall frames, just
     * before animationCallback runs.
     */
    private boolean falling = false;

    // true: row-clear item effect
    private boolean rowFlash = false;

    // map: cell index around the bomb - monster
    private Map<Integer, MonsterType> ringTypes = new HashMap<Integer, MonsterType>();

    // true: current clear was caused by an item, no combo bonus
    private boolean isClearShot = false;

    // true: bomb item effect
    private boolean bombActive = false;

    // combo count used for the score bonus
    private int shotCount = 0;
    /**
     * Used only to apply alpha to the bomb centre. Other bitmaps are drawn with a null paint.
     */
    private Paint paint;
    /**
     * Counts resolveTurn calls. The fifth call sets it back to 0 and raises GameState.bonusReady.
     */
    private int resolveCount = 0;

    // score before this turn's points were added
    private int scoreBefore = 0;
    /**
     * One rect per cell in row-major order, built once in the constructor.
     */
    private Rect[] cellRects;
    /**
     * Cached from stage.getTiles() on the first draw. Null entries are skipped when the board is
     * drawn.
     */
    private Monster[] monsters;

    // bomb item center cells
    private List<Integer> bombCenters = new ArrayList<Integer>();

    // block item target cells
    private List<Integer> blockedCells = new ArrayList<Integer>();

    /**
     * Fixed at design origin 329, 40 with 20-unit cells. The view starts hidden.
     */
    public BoardView(ImageBank imageBank) {
        super(imageBank, 329, 40, 153, 153);

        this.paint = new Paint();
        this.setVisible(false);

        // The larger of the two scale factors sets the slop, so the threshold is never smaller in
        // pixels on either axis.
        if (ScreenMetrics.getScaleX() >= ScreenMetrics.getScaleY()) {
            this.touchSlop = 3.0f * ScreenMetrics.getScaleX();
        } else {
            this.touchSlop = 3.0f * ScreenMetrics.getScaleY();
        }

        // i is the row and j the column. For example, index 10 (row 1, column 3) covers design
        // units 389, 60 to 409, 80.
        this.cellRects = new Rect[49];
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                this.cellRects[i * 7 + j] = this.toScreenRect(329 + j * 20, 40 + i * 20, 329 + (j + 1) * 20, 40 + (i + 1) * 20);
            }
        }
    }

    // frame index -> effect frame image id
    private static int imageIdForFrame(final int animFrame) {
        int resourceId = -1;
        switch (animFrame) {
            case 0: { resourceId = 10068; break; }
            case 1: { resourceId = 10069; break; }
            case 2: { resourceId = 10070; break; }
            case 3: { resourceId = 10071; break; }
            case 4: { resourceId = 10072; break; }
            case 5: { resourceId = 10073; break; }
            case 6: { resourceId = 10074; break; }
            case 7: { resourceId = 10075; break; }
            case 8: { resourceId = 10076; break; }
            case 9: { resourceId = 10077; break; }
            case 10: { resourceId = 10078; break; }
            case 11: { resourceId = 10185; break; }
            case 12: { resourceId = 10186; break; }
            case 13: { resourceId = 10187; break; }
            case 14: { resourceId = 10188; break; }
        }
        return resourceId;
    }

    // MonsterType -> image resource id
    private static int imageIdForMonster(MonsterType monsterType) {
        int resourceId = 10002;
        if (monsterType != MonsterType.GOLD_LEVEL_1) {
            if (monsterType == MonsterType.GOLD_LEVEL_2) {
                resourceId = 10003;
            } else if (monsterType == MonsterType.GOLD_LEVEL_3) {
                resourceId = 10004;
            } else if (monsterType == MonsterType.GOLD_LEVEL_4) {
                resourceId = 10005;
            } else if (monsterType == MonsterType.GOLD_LEVEL_5) {
                resourceId = 10006;
            }
        }
        return resourceId;
    }

    //------------------------------------------------------------------------
    // 帧 -> X 偏移
    //------------------------------------------------------------------------
    // frame index -> X offset (-3/0/+3 shake pattern)
    private static int offsetForFrame(final int animFrame) {
        int xOffset = 0;
        switch (animFrame) {
            case 0:
            case 4: {
                xOffset = -3;
                break;
            }
            case 2:
            case 6: {
                xOffset = 3;
                break;
            }
            default: {
                break;
            }
        }
        return xOffset;
    }

    //------------------------------------------------------------------------
    // frame index -> image resource id
    //------------------------------------------------------------------------
    // same table as imageIdForFrame, used for the monsters around the bomb
    private static int imageIdForBlastFrame(final int animFrame) {
        int resourceId = -1;
        switch (animFrame) {
            case 0: { resourceId = 10068; break; }
            case 1: { resourceId = 10069; break; }
            case 2: { resourceId = 10070; break; }
            case 3: { resourceId = 10071; break; }
            case 4: { resourceId = 10072; break; }
            case 5: { resourceId = 10073; break; }
            case 6: { resourceId = 10074; break; }
            case 7: { resourceId = 10075; break; }
            case 8: { resourceId = 10076; break; }
            case 9: { resourceId = 10077; break; }
            case 10: { resourceId = 10078; break; }
            case 11: { resourceId = 10185; break; }
            case 12: { resourceId = 10186; break; }
            case 13: { resourceId = 10187; break; }
            case 14: { resourceId = 10188; break; }
        }
        return resourceId;
    }


    // ice overlay: shakes first, breaks apart from frame 8 on
    private void drawAnimatedMonsters(final Canvas canvas) {
        final List<BoardCell> clearedCells = this.stage.getEvents();
        final Rect[] blastRects = new Rect[clearedCells.size()];
        for (int i = 0; i < clearedCells.size(); ++i) {
            final BoardCell clearedCell = clearedCells.get(i);
            final int targetCol = clearedCell.position % 7;
            final int targetRow = clearedCell.position / 7;

            // 帧 >= 8: 碎裂帧
            if (this.clearTimer >= 8.0f) {
                blastRects[i] = this.toScreenRect(329 + targetCol * 20 - 9, 40 + targetRow * 20 - 9, 329 + targetCol * 20 - 9 + 39, 40 + targetRow * 20 - 9 + 39);
                // Break frames 0 to 8 show three images, each held for three frames. onUpdate
                // resets clearTimer at 17, which is frame 9 here.
                final int blastFrame = (int)(this.clearTimer - 8.0f);
                int imageId = -1;
                switch (blastFrame) {
                    case 0:
                    case 1:
                    case 2: { imageId = 100189; break; }
                    case 3:
                    case 4:
                    case 5: { imageId = 100190; break; }
                    case 6:
                    case 7:
                    case 8: { imageId = 100191; break; }
                }
                canvas.drawBitmap(this.imageBank.getBitmap(imageId), null, blastRects[i], null);
            }
            else {
                // Before frame 8 the overlay only shakes sideways. Its size and vertical place do
                // not change.
                final int shakeOffset = offsetForFrame((int)this.clearTimer);
                blastRects[i] = this.toScreenRect(329 + targetCol * 20 - 9 + shakeOffset, 40 + targetRow * 20 - 9, 329 + targetCol * 20 - 9 + 39 + shakeOffset, 40 + targetRow * 20 - 9 + 39);
                canvas.drawBitmap(this.imageBank.getBitmap(10172), null, blastRects[i], null);
            }
        }
    }

    // draws the monsters falling into place while the board refills
    private void drawMovingMonsters(final Canvas canvas) {
        final List<BoardCell> moveEvents = this.roundResult.movedCells;
        final Rect[] moveRects = new Rect[moveEvents.size()];
        for (int i = 0; i < moveEvents.size(); ++i) {
            final BoardCell moveEvent = moveEvents.get(i);
            final int targetCol = moveEvent.position % 7;
            final int targetRow = moveEvent.position / 7;
            final int sourceRow = moveEvent.target / 7;
            // Recomputed from the eased fall fraction for each event, so the draw uses this
            // bouncing offset and not the linear one set in onUpdate.
            this.fallOffset = 20.0f * (float)BounceEasing.easeOutBounce(this.fallTimer / 5.0f);

            // MonsterState.NEW: new monster drops in from above the board
            if (moveEvent.state == MonsterState.NEW) {
                // 超过终点时停在终点
                if (-20.0f + (sourceRow + 3) * this.fallOffset > sourceRow * 20 + 40) {
                    moveRects[i] = this.toScreenRect(329 + targetCol * 20, 40 + sourceRow * 20, 329 + targetCol * 20 + 20, 40 + sourceRow * 20 + 20);
                }
                else {
                    moveRects[i] = this.toScreenRect(329 + targetCol * 20, -20.0f + (sourceRow + 3) * this.fallOffset, 329 + targetCol * 20 + 20, -20.0f + (sourceRow + 3) * this.fallOffset + 20.0f);
                }
            }
            else if (moveEvent.state == MonsterState.MOVE) {
                // MonsterState.MOVE: existing monster falls between rows
                if (40 + targetRow * 20 + (sourceRow - targetRow) * this.fallOffset > sourceRow * 20 + 40) {
                    moveRects[i] = this.toScreenRect(329 + targetCol * 20, 40 + sourceRow * 20, 329 + targetCol * 20 + 20, 40 + sourceRow * 20 + 20);
                }
                else {
                    moveRects[i] = this.toScreenRect(329 + targetCol * 20, 40 + targetRow * 20 + (sourceRow - targetRow) * this.fallOffset, 329 + targetCol * 20 + 20, 40 + targetRow * 20 + (sourceRow - targetRow) * this.fallOffset + 20.0f);
                }
            }
            canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(moveEvents.get(i).monster.getType())), null, moveRects[i], null);
            // The overlay is 9 units larger on each side and is placed with the same clamped
            // formula as a moving monster.
            if (moveEvents.get(i).monster.getSuffix() != MonsterSuffix.NONE && moveEvents.get(i).monster.getSuffix() == MonsterSuffix.SUPER_ICE) {
                // ice overlay follows the falling monster
                Rect overlayRect;
                if (40 + targetRow * 20 + (sourceRow - targetRow) * this.fallOffset > sourceRow * 20 + 40) {
                    overlayRect = this.toScreenRect(329 + targetCol * 20 - 9, 40 + sourceRow * 20 - 9, 329 + targetCol * 20 + 20 + 9, 40 + sourceRow * 20 + 20 + 9);
                }
                else {
                    overlayRect = this.toScreenRect(329 + targetCol * 20 - 9, 40 + targetRow * 20 + (sourceRow - targetRow) * this.fallOffset - 9.0f, 329 + targetCol * 20 + 20 + 9, 40 + targetRow * 20 + (sourceRow - targetRow) * this.fallOffset + 20.0f + 9.0f);
                }
                canvas.drawBitmap(this.imageBank.getBitmap(10172), null, overlayRect, null);
            }
        }
    }

    /**
     * Draws the clear effects, either the row-clear shake and shrink or the bomb phases followed
     * by the normal shrink. It reads roundResult, so it must only run while effectActive is set.
     */
    private void drawEffects(final Canvas canvas)
    {
        // In a row clear every cleared cell is drawn, and no bomb or blocked filtering is applied.
        if (this.rowFlash) {
            final List<BoardCell> clearEvents = this.roundResult.clearedCells;
            final Rect[] monsterRects = new Rect[clearEvents.size()];
            for (int i = 0; i < clearEvents.size(); i++) {
                final BoardCell clearEvent = clearEvents.get(i);
                final int monsterIndex = clearEvent.position;
                final int col = monsterIndex % 7;
                final int row = monsterIndex / 7;

                // 左右抖动偏移
                final int frameOffset = BoardView.offsetForFrame((int)this.effectTimer);

                // Each cell shrinks about its centre. At clearScale 0.5 it is inset 5 units on
                // each side, a 10-unit square, and it shakes by the frame offset.
                monsterRects[i] = this.toScreenRect(329 + col * 20 + (1.0f - this.clearScale) / 2.0f * 20.0f + frameOffset, 40 + row * 20 + (1.0f - this.clearScale) / 2.0f * 20.0f, 329 + col * 20 + (1.0f + this.clearScale) / 2.0f * 20.0f + frameOffset, 40 + row * 20 + (1.0f + this.clearScale) / 2.0f * 20.0f);

                // The effect frame covers 33 by 37 units from 6 units left of and 8 units above
                // the cell.
                final Rect blastRect = this.toScreenRect(329 + col * 20 - 6, 40 + row * 20 - 8, 329 + col * 20 - 6 + 33, 40 + row * 20 - 8 + 37);

                canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForMonster(clearEvent.monster.getType())), null, monsterRects[i], null);

                // 帧 > 12: 消除特效帧
                if (this.effectTimer > 12.0f) {
                    // Effect frames 0 to 14 fall on effectTimer 12 to just under 27, which is
                    // where the row-clear reset happens.
                    canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForFrame((int)(this.effectTimer - 12.0f))), null, blastRect, null);
                }
            }
        } else {
            if (this.bombActive && !this.bombDone && !this.bombCenters.isEmpty()) {
                for (int k = 0; k < this.bombCenters.size(); ++k) {
                    final int bombIndex = this.bombCenters.get(k);
                    final int bombCol = bombIndex % 7;
                    final int bombRow = bombIndex / 7;
                    // The centre scales about the cell's middle. At scale 1.4 it reaches 4 units
                    // beyond each edge, 28 units across.
                    if (this.centerVisible) {
                        // 炸弹中心格：缩放并淡出
                        this.paint.setAlpha((int)this.alpha);
                        final Rect glowRect = this.toScreenRect(329 + bombCol * 20 - (this.scale - 1.0f) / 2.0f * 20.0f, 40 + bombRow * 20 - (this.scale - 1.0f) / 2.0f * 20.0f, 329 + bombCol * 20 + (this.scale + 1.0f) / 2.0f * 20.0f, 40 + bombRow * 20 + (this.scale + 1.0f) / 2.0f * 20.0f);
                        canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForMonster(this.centerType)), null, glowRect, this.paint);
                    }
                    if (this.showGrowth) {
                        // Scans every tile index and draws only those keyed in ringTypes, which
                        // keeps their pre-clear types on screen while the board holds new ones.
                        for (int l = 0; l < this.stage.getTiles().length; ++l) {
                            if (this.ringTypes.containsKey(l)) {
                                final int col = l % 7;
                                final int row = l / 7;
                                final Rect monsterRect = this.toScreenRect(329 + col * 20 - (this.ringScale - 1.0f) / 2.0f * 20.0f, 40 + row * 20 - (this.ringScale - 1.0f) / 2.0f * 20.0f, 329 + col * 20 + (this.ringScale + 1.0f) / 2.0f * 20.0f, 40 + row * 20 + (this.ringScale + 1.0f) / 2.0f * 20.0f);
                                canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForMonster(this.ringTypes.get(l))), null, monsterRect, null);
                                // Blast frames play while bombTimer is from 20 to under 35.
                                // Outside that range the id is -1 and the frame is skipped.
                                final int blastImage = BoardView.imageIdForBlastFrame((int)(this.bombTimer - 20.0f));
                                if (blastImage != -1) {
                                    final Rect blastRect = this.toScreenRect(329 + col * 20 - 6, 40 + row * 20 - 8, 329 + col * 20 + 26, 40 + row * 20 + 28);
                                    canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForBlastFrame((int)(this.bombTimer - 20.0f))), null, blastRect, null);
                                }
                            }
                        }
                        // The blast image grows with growth to 124 units wide and is centred
                        // horizontally on the bomb cell.
                        final Rect spawnRect = this.toScreenRect(329 + bombCol * 20 - (this.growth * 124.0f - 20.0f) / 2.0f, 40 + bombRow * 20 - (this.growth * 124.0f - 20.0f) / 2.0f, 329 + bombCol * 20 - (this.growth * 124.0f - 20.0f) / 2.0f + this.growth * 124.0f, 40 + bombRow * 20 - this.growth * 104.0f / 2.0f + this.growth * 124.0f);
                        canvas.drawBitmap(this.imageBank.getBitmap(100193), null, spawnRect, null);
                    } else {
                        // Before frame 20 the ring is drawn at full size in its own cell rects.
                        for (int m = 0; m < this.stage.getTiles().length; ++m) {
                            if (this.ringTypes.containsKey(m)) {
                                canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForMonster(this.ringTypes.get(m))), null, this.cellRects[m], null);
                            }
                        }
                    }
                }
            }
            // This shrink pass also runs during a bomb, for the cells that are not drawn by the
            // bomb animation.
            final List<BoardCell> clearEvents = this.roundResult.clearedCells;
            if (!this.effectDone) {
                final Rect[] monsterRects = new Rect[clearEvents.size()];
                for (int n = 0; n < clearEvents.size(); ++n) {
                    final BoardCell clearEvent = clearEvents.get(n);
                    final int monsterIndex = clearEvent.position;
                    final int col = monsterIndex % 7;
                    final int row = monsterIndex / 7;

                    // 炸弹周围 3x3 的格子由炸弹动画绘制
                    boolean shouldDraw = true;
                    // Compares raw index differences. For bomb 24 it hides cells 16, 17, 18, 23,
                    // 24, 25, 30, 31 and 32.
                    for (int k = 0; k < this.bombCenters.size(); ++k) {
                        final int bombIndex = this.bombCenters.get(k);
                        if (monsterIndex == bombIndex - 6 || monsterIndex == bombIndex - 7 || monsterIndex == bombIndex - 8
                                || monsterIndex == bombIndex - 1 || monsterIndex == bombIndex || monsterIndex == bombIndex + 1
                                || monsterIndex == bombIndex + 6 || monsterIndex == bombIndex + 7 || monsterIndex == bombIndex + 8) {
                            shouldDraw = false;
                            break;
                        }
                    }
                    // 与目标格同行或同列的格子不绘制
                    if (shouldDraw) {
                        // A blocked cell hides every cleared cell in its row or column. With cell
                        // 17 that is all of row 2 and all of column 3.
                        for (int blockIndex = 0; blockIndex < this.blockedCells.size(); ++blockIndex) {
                            if (col == this.blockedCells.get(blockIndex) % 7 || row == this.blockedCells.get(blockIndex) / 7) {
                                shouldDraw = false;
                                break;
                            }
                        }
                    }
                    if (shouldDraw) {
                        monsterRects[n] = this.toScreenRect(329 + col * 20 + (1.0f - this.clearScale) / 2.0f * 20.0f, 40 + row * 20 + (1.0f - this.clearScale) / 2.0f * 20.0f, 329 + col * 20 + (1.0f + this.clearScale) / 2.0f * 20.0f, 40 + row * 20 + (1.0f + this.clearScale) / 2.0f * 20.0f);
                        final Rect blastRect = this.toScreenRect(329 + col * 20 - 6, 40 + row * 20 - 8, 329 + col * 20 - 6 + 33, 40 + row * 20 - 8 + 37);
                        canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForMonster(clearEvent.monster.getType())), null, monsterRects[n], null);
                        // Effect frames 0 to 14 play while effectTimer is from 4 to under 19, when
                        // the shrink is marked done.
                        if (this.effectTimer > 4.0f) {
                            canvas.drawBitmap(this.imageBank.getBitmap(BoardView.imageIdForFrame((int)(this.effectTimer - 4.0f))), null, blastRect, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据当前游戏模式决定强力等级：0 = 普通，3 = 炸弹模式，5 = 横向清除模式。
     */
    private static int getPowerLevel() {
        // bombMode is checked first, so if both modes are set the power is 3.
        int power = 0;
        if (GameState.bombMode) {
            power = 3;
        }
        else if (GameState.rowMode) {
            power = 5;
        }

        return power;
    }

    /**
     * 回合收尾逻辑：计算分数加成、播放消除动画、推进关卡进度。
     */
    final void resolveTurn() {
        // 距上次消除超过 1800 毫秒：连击数归零
        if (!this.isClearShot && System.currentTimeMillis() - GameState.lastShotTime > 1800L) {
            this.isClearShot = false;
            this.shotCount = 0;
        }

        // 倍率低于 1.1 时，每 6 回合连击数归零
        if (GameState.shotRatio < 1.1f && ((GameController) this.getParent()).getGameManager().getTurnCount() % 6 == 0) {
            this.shotCount = 0;
        }

        // Stored after the 1800 ms check above, so the next resolve measures the gap from this
        // one.
        GameState.lastShotTime = System.currentTimeMillis();
        // Item arming is lowered here, and animationCallback only raises it again once the cascade
        // settles.
        BottomBarButtons.inputEnabled = true;
        GameState.item3Ready = false;
        GameState.item2Armed = false;
        GameState.item3Armed = false;
        GameState.item1Armed = false;

        // 连击数上限 8
        if (this.shotCount > 8) {
            this.shotCount = 8;
        }

        this.scoreBefore = GameState.rivalScore;

        // 每个消除的格子：100 分，非道具消除再加 连击数 * 50
        for (int i = 0; i < this.roundResult.clearedCells.size(); ++i) {
            // In a normal clear of 3 cells with shotCount 2, each cell scores 100 + 100, so 600 in
            // all. After an item clear the same cells score 300.
            if (this.isClearShot) {
                GameState.rivalScore += 100;
            } else {
                GameState.rivalScore = GameState.rivalScore + 100 + this.shotCount * 50;
            }
        }

        // addComboPopup receives the points added this turn.
        if (this.bombActive) {
            ((GameController) this.getParent()).addComboPopup(GameState.rivalScore - this.scoreBefore, 0, 26);
        } else {
            ((GameController) this.getParent()).addComboPopup(GameState.rivalScore - this.scoreBefore, 0, 10);
        }

        // Events left on the board start the ice-break animation in onUpdate.
        if (this.stage.getEvents() != null && !this.stage.getEvents().isEmpty()) {
            BoardView.animating = true;
        }

        // shotCount rises after scoring, so the first clear of a chain earns no combo bonus. An
        // item clear leaves the count unchanged and uses up isClearShot.
        if (!this.isClearShot) {
            ++this.shotCount;
        } else {
            this.isClearShot = false;
        }

        // For example, the fifth resolve raises bonusReady, and the next collapseColumns call
        // passes it as true and clears it.
        ++this.resolveCount;
        if (this.resolveCount == 5) {
            this.resolveCount = 0;
            GameState.bonusReady = true;
        }
        // Starts the effect phase, and onUpdate keeps canMove false while it lasts.
        this.effectActive = true;
    }

    /**
     * 开始交换动画，并在合法时尝试执行交换。
     */
    public final void startMove(final int fromIndex, final int toIndex, final int moveDirection) {
        // Does the same work as onTouch's move branch but skips its edge and slop checks. Callers
        // must pass two adjacent cells and a direction, 1 left, 2 right, 3 up or 4 down, that
        // matches them, because onDraw animates the swap from selCol and selRow in that direction.
        GameState.item2Armed = false;
        GameState.item3Armed = false;
        GameState.item1Armed = false;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.moveDirection = moveDirection;
        // For example, fromIndex 23 gives column 2, row 3.
        this.selCol = fromIndex % 7;
        this.selRow = fromIndex / 7;
        BoardView.canMove = false;
        this.swapping = true;
        this.hasMoved = true;

        // trySwap decides whether the swap is kept. If it rejects the swap, swapFailed plays the
        // return animation. If it accepts but swapCells returns false, nothing further is started
        // here.
        if (this.stage.trySwap(fromIndex, toIndex)) {
            GameState.item2Armed = false;

            if (this.stage.swapCells(fromIndex, toIndex)) {
                this.tryMove(fromIndex, toIndex);
            }
        } else {
            this.swapFailed = true;
        }
    }

    //------------------------------------------------------------------------
    // 触摸输入处理（onTouch）
    //------------------------------------------------------------------------
    // swipe on the board swaps the touched monster with its neighbour
    @Override
    public final boolean onTouch(final MotionEvent motionEvent) {
        boolean touchConsumed = false;
        // Only in game state 1, with input unlocked, is a touch inside the bounds handled. Such a
        // touch is consumed even when canMove or needsRefresh makes it ignored.
        if (GameState.state == 1 && !GameState.inputLocked && this.getBounds().contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
            if (!this.needsRefresh && BoardView.canMove) {
                switch (motionEvent.getAction()) {
                    // Android's MotionEvent action codes: 0 is down, 1 is up and 2 is move.
                    case 0: {
                        this.hasMoved = false;
                        this.touchStartX = motionEvent.getX();
                        this.touchStartY = motionEvent.getY();
                        // Screen pixels are turned into a cell by removing the scaled origin and
                        // dividing by the scaled cell size. With scaleX 2 and x = 700, (700 - 658)
                        // / 40 = 1.05 gives column 1.
                        this.selCol = (int)Math.floor((this.touchStartX - 329.0f * ScreenMetrics.getScaleX()) / (20.0f * ScreenMetrics.getScaleX()));
                        this.selRow = (int)Math.floor((this.touchStartY - 40.0f * ScreenMetrics.getScaleY()) / (20.0f * ScreenMetrics.getScaleY()));
                        break;
                    }
                    case 1: {
                        this.hasMoved = false;
                        break;
                    }
                    case 2: {
                        if (this.selCol == -1 || this.selRow == -1) {
                            break;
                        }
                        final float deltaX = motionEvent.getX() - this.touchStartX;
                        final float deltaY = motionEvent.getY() - this.touchStartY;
                        // A drag shorter than the slop on both axes is not a swipe, so the
                        // selection stays and later move events are checked again.
                        if (Math.abs(deltaX) < this.touchSlop && Math.abs(deltaY) < this.touchSlop) {
                            break;
                        }
                        this.fromIndex = this.selCol + this.selRow * 7;
                        // The larger displacement chooses the axis. Ties go to the vertical
                        // branch.
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            if (deltaX > 0.0f) {
                                // A swipe off the board edge starts nothing and leaves input
                                // enabled.
                                if (this.selCol == 6) {
                                    break;
                                }
                                if (!this.hasMoved) {
                                    this.moveDirection = 2;
                                    this.toIndex = this.fromIndex + 1;
                                }
                            }
                            else {
                                if (this.selCol == 0) {
                                    break;
                                }
                                if (!this.hasMoved) {
                                    this.moveDirection = 1;
                                    this.toIndex = this.fromIndex - 1;
                                }
                            }
                        }
                        else if (deltaY > 0.0f) {
                            if (this.selRow == 6) {
                                break;
                            }
                            if (!this.hasMoved) {
                                this.moveDirection = 4;
                                this.toIndex = this.fromIndex + 7;
                            }
                        }
                        else {
                            if (this.selRow == 0) {
                                break;
                            }
                            if (!this.hasMoved) {
                                this.moveDirection = 3;
                                this.toIndex = this.fromIndex - 7;
                            }
                        }
                        // Input is locked before the swap result is known. A rejected swap unlocks
                        // it after the return animation.
                        BoardView.canMove = false;
                        this.swapping = true;
                        if (!this.hasMoved) {
                            this.hasMoved = true;
                            if (this.stage.trySwap(this.fromIndex, this.toIndex)) {
                                GameState.item3Armed = false;
                                GameState.item2Armed = false;
                                GameState.item1Armed = false;
                                if (this.stage.swapCells(this.fromIndex, this.toIndex)) {
                                    this.tryMove(this.fromIndex, this.toIndex);
                                }
                                break;
                            }
                            this.swapFailed = true;
                            break;
                        }
                        break;
                    }
                }
            }
            touchConsumed = true;
        }
        return touchConsumed;
    }

    //------------------------------------------------------------------------
    // 动画更新（onUpdate）
    //------------------------------------------------------------------------
    // drives all timed animation phases (ice break, clear effect, fall, swap)
    @Override
    protected final void onUpdate(final float delta) {
        // ── 冰块碎裂：17 帧后清除冰块后缀 ─────────────────────
        if (BoardView.animating) {
            // Every timer in this method advances by delta / 0.03 frames, so a delta of 0.06
            // moves it 2 frames.
            this.clearTimer += delta / 0.03f;
            // Frames 0 to 7 shake and frames 8 to 16 show the break images. At frame 17 the ice
            // suffix is removed from each event's target cell and the event list is emptied,
            // which also stops drawAnimatedMonsters.
            if (this.clearTimer >= 17.0f) {
                // Each event's target cell loses its ice suffix before the events are cleared.
                final List<BoardCell> clearedCells = this.stage.getEvents();
                for (int clearIdx = 0; clearIdx < clearedCells.size(); ++clearIdx) {
                    this.stage.getTiles()[clearedCells.get(clearIdx).target].setSuffix(MonsterSuffix.NONE);
                }
                this.stage.clearEvents();
                // Input is given back here only if waitingUnlock was set.
                if (GameState.waitingUnlock) {
                    GameState.waitingUnlock = false;
                    BoardView.canMove = true;
                }
                BoardView.animating = false;
                this.clearTimer = 0.0f;
            }
        }
        // ── 消除效果动画 ─────────────────────────────────────
        if (this.effectActive) {
            // Input stays locked for as long as effectActive is set.
            BoardView.canMove = false;
            if (this.rowFlash) {
                // row-clear effect: effectTimer counts up, scale shrinks after 8 frames
                this.effectTimer += delta / 0.03f;
                // 帧 >= 8: 在 19 帧内缩小
                if (this.effectTimer >= 8.0f) {
                    // In a row clear, frames 0 to 7 shake at full size. Then clearScale falls from
                    // 1 at frame 8 to 0 at frame 27. Falling starts at frame 24, before the reset
                    // at 27.
                    this.clearScale = 1.0f - (this.effectTimer - 8.0f) / 19.0f;
                    // 完成：重置所有效果状态
                    if (this.clearScale <= 0.0f) {
                        this.rowFlash = false;
                        this.bombActive = false;
                        this.effectDone = false;
                        this.bombDone = false;
                        this.effectActive = false;
                        BoardView.animating = false;
                        this.clearTimer = 0.0f;
                        this.clearScale = 1.0f;
                        this.scale = 1.0f;
                        this.ringScale = 1.0f;
                        this.alpha = 255.0f;
                        this.centerVisible = true;
                        this.growth = 0.0f;
                        this.showGrowth = false;
                        this.bombTimer = 0.0f;
                        this.effectTimer = 0.0f;
                        this.bombCenters.clear();
                        this.blockedCells.clear();
                        this.ringTypes.clear();
                    }
                }
                // 帧 >= 24: start falling animation
                if (this.effectTimer >= 24.0f) {
                    this.falling = true;
                }
            }
            else {
                // cleared monsters shrink over 19 frames
                if (!this.effectDone) {
                    this.effectTimer += delta / 0.03f;
                    // In a normal clear, clearScale goes from 1 to 0 over 19 frames, for example
                    // 0.5 at frame 9.5. At frame 19 it is set back to 1 and the shrink phase is
                    // marked done.
                    if (this.effectTimer >= 19.0f) {
                        this.clearScale = 1.0f;
                        this.effectDone = true;
                    }
                    else {
                        this.clearScale = 1.0f - this.effectTimer / 19.0f;
                        // 最小为 0
                        if (this.clearScale < 0.0f) {
                            this.clearScale = 0.0f;
                        }
                    }
                }
                // Bomb animation sequence:
                //   0~3 frames: grow from 1.0 to 1.4
                //   3~6 frames: shrink to 0.8
                //   6~9 frames: grow back to 1.2
                //   9~15 frames: shrink to 0.6
                //   15~20 frames: grow to 2.4 and fade out
                //   20+ frames: surrounding monsters shrink, blast image grows
                if (this.bombActive) {
                    if (!this.bombDone) {
                        this.bombTimer += delta / 0.03f;
                        // Each phase interpolates linearly. For example, bombTimer 4.5 gives 1.4 -
                        // 0.6 * 0.5 = 1.1.
                        if (this.bombTimer < 3.0f) {
                            this.scale = 1.0f + 0.4f * this.bombTimer / 3.0f;
                        }
                        else if (this.bombTimer < 6.0f) {
                            this.scale = 1.4f - 0.6f * (this.bombTimer - 3.0f) / 3.0f;
                        }
                        else if (this.bombTimer < 9.0f) {
                            this.scale = 0.8f + 0.4f * (this.bombTimer - 6.0f) / 3.0f;
                        }
                        else if (this.bombTimer < 15.0f) {
                            this.scale = 1.2f - 0.6f * (this.bombTimer - 9.0f) / 6.0f;
                        }
                        else if (this.bombTimer < 20.0f) {
                            this.scale = 0.6f + 1.8f * (this.bombTimer - 15.0f) / 5.0f;
                            // The fade runs alongside the last growth step. bombTimer 17.5 gives
                            // scale 1.5 and alpha 127.5.
                            this.alpha = 255.0f - 255.0f * (this.bombTimer - 15.0f) / 5.0f;
                        }
                        else {
                            this.centerVisible = false;
                        }
                        // 帧 >= 20: 周围格子缩小，爆炸图放大
                        if (this.bombTimer >= 20.0f) {
                            this.showGrowth = true;
                            // ringScale reaches 0 at frame 35, and growth reaches 1 just before
                            // frame 36, when the bomb is marked done.
                            if (this.bombTimer < 35.0f) {
                                this.ringScale = 1.0f - (this.bombTimer - 20.0f) / 15.0f;
                            }
                            if (this.bombTimer < 36.0f) {
                                this.growth = (this.bombTimer - 20.0f) / 16.0f;
                            }
                            else {
                                this.showGrowth = false;
                                this.bombDone = true;
                            }
                        }
                    }
                }
                else {
                    // Without a bomb the bomb phase counts as done, so only effectDone holds the
                    // reset back.
                    this.bombDone = true;
                }
                // 普通消除：17 帧后下落；炸弹：33 帧后下落
                if (!this.bombActive) {
                    if (this.effectTimer >= 17.0f) {
                        this.falling = true;
                    }
                }
                else if (this.bombTimer >= 33.0f) {
                    this.falling = true;
                }
                // 完成：重置所有效果状态
                if (this.effectDone && this.bombDone) {
                    this.bombActive = false;
                    this.effectDone = false;
                    this.bombDone = false;
                    this.effectActive = false;
                    BoardView.animating = false;
                    this.clearTimer = 0.0f;
                    this.clearScale = 1.0f;
                    this.scale = 1.0f;
                    this.ringScale = 1.0f;
                    this.alpha = 255.0f;
                    this.centerVisible = true;
                    this.growth = 0.0f;
                    this.showGrowth = false;
                    this.bombTimer = 0.0f;
                    this.effectTimer = 0.0f;
                    this.bombCenters.clear();
                    this.blockedCells.clear();
                    this.ringTypes.clear();
                }
            }
        }
        // falling monsters
        if (this.falling) {
            // A fall lasts 5 frames. With delta 0.03 that is 5 updates, and the offset rises by 4
            // units each update.
            this.fallTimer += delta / 0.03f;
            if (this.fallTimer < 5.0f) {
                this.fallOffset = this.fallTimer / 5.0f * 20.0f;
            }
            else if (this.fallTimer >= 5.0f) {
                // 完成
                this.falling = false;
                this.fallTimer = 0.0f;
                // falling and fallTimer are cleared first, so a cascade or item effect started by
                // the callback begins a fresh phase.
                this.animationCallback.update();
            }
        }
        // swap animation
        if (this.swapping) {
            this.swapTimer += delta / 0.03f;
            // A successful swap ends after 5 frames. tryMove has already started the effect by
            // then, so input stays locked.
            if (this.swapTimer < 5.0f) {
                this.swapOffset = this.swapTimer / 5.0f * 20.0f;
            }
            else if (this.swapTimer >= 5.0f) {
                // 交换失败：再播放 5 帧后恢复输入
                if (this.swapFailed) {
                    // A failed swap plays 5 more frames, with the offset rising again from 0 to
                    // 20, and then gives input back.
                    this.swapOffset = (this.swapTimer - 5.0f) / 5.0f * 20.0f;
                    if (this.swapTimer >= 10.0f) {
                        this.hasMoved = false;
                        BoardView.canMove = true;
                        this.swapping = false;
                        this.swapFailed = false;
                        this.swapTimer = 0.0f;
                    }
                }
                else {
                    // 交换成功：结束动画
                    this.swapping = false;
                    this.swapTimer = 0.0f;
                }
            }
        }
    }

    /**
     * Starts any pending item effect, then collapses the matches around the pair. When findMatches
     * finds nothing, no fields change here, and the item modes and input locks stay as they were.
     */
    public final void tryMove(final int fromIndex, final int toIndex) {
        GameState.item3Armed = false;
        GameState.item2Armed = false;
        GameState.item1Armed = false;

        // blockMode has no hasMoved guard, so each call adds cell 17 again. Duplicates only repeat
        // the same row and column filter.
        if (GameState.blockMode) {
            this.blockedCells.add(17);
        }
        else if (GameState.bombMode) {
            // The guard keeps a bomb from starting twice in one turn. animationCallback clears
            // hasMoved before calling this.
            if (this.hasMoved) {
                return;
            }
            this.hasMoved = true;
            this.bombActive = true;
            // The bomb centre is always cell 24, row 3 column 3, and its ring is the eight cells
            // around it.
            this.centerType = this.stage.getTiles()[24].getType();
            this.ringTypes.put(16, this.stage.getTiles()[16].getType());
            this.ringTypes.put(17, this.stage.getTiles()[17].getType());
            this.ringTypes.put(18, this.stage.getTiles()[18].getType());
            this.ringTypes.put(23, this.stage.getTiles()[23].getType());
            this.ringTypes.put(25, this.stage.getTiles()[25].getType());
            this.ringTypes.put(30, this.stage.getTiles()[30].getType());
            this.ringTypes.put(31, this.stage.getTiles()[31].getType());
            this.ringTypes.put(32, this.stage.getTiles()[32].getType());
            this.bombCenters.add(24);
            this.isClearShot = true;
        }
        else if (GameState.rowMode) {
            if (this.hasMoved) {
                return;
            }
            this.hasMoved = true;
            this.isClearShot = true;
            this.rowFlash = true;
        }

        // The power level is read before the mode flags are cleared below, so the item's power
        // reaches findMatches and the clear that follows.
        if (this.stage.findMatches(fromIndex, toIndex, getPowerLevel()) != null) {
            if (GameState.bonusReady) {
                this.roundResult = this.stage.collapseColumns(this.stage.findMatches(fromIndex, toIndex, getPowerLevel()), true);
                GameState.bonusReady = false;
            }
            else {
                this.roundResult = this.stage.collapseColumns(this.stage.findMatches(fromIndex, toIndex, getPowerLevel()), false);
            }

            // The bottom bar is enabled here, while canMove stays false until the turn's
            // animations end.
            BottomBarButtons.inputEnabled = true;

            // 消除成功后清除道具模式
            GameState.blockMode = false;
            GameState.rowMode = false;
            GameState.bombMode = false;
            GameState.canShowTimer = false;
            this.resolveTurn();
        }
    }

    //------------------------------------------------------------------------
    // 渲染（onDraw）
    //------------------------------------------------------------------------
    // draws board monsters and the swap animation, then effect overlays
    @Override
    public final void onDraw(final Canvas canvas) {
        if (this.needsRefresh) {
            // The board is fetched from the game manager whenever a reset or a settled cascade has
            // asked for it.
            this.stage = ((GameController) this.getParent()).getGameManager().getRivalBoard();
            this.needsRefresh = false;
        }
        if (this.needsRefresh) {
            return;
        }

        if (GameState.resetPending) {
            GameState.resetPending = false;
        }

        // first draw after reset caches the monster array
        if (this.firstDraw) {
            this.firstDraw = false;
            this.monsters = this.stage.getTiles();
            for (int cacheIdx = 0; cacheIdx < this.monsters.length; ++cacheIdx) {
                final StringBuilder sb = new StringBuilder();
                sb.append("monsters[");
                sb.append(cacheIdx);
                sb.append("].type=");
                sb.append(this.monsters[cacheIdx].getType());
            }
        }

        // Only non-null cells are drawn, and cells owned by a running animation are skipped.
        for (int cellIdx = 0; cellIdx < this.cellRects.length; ++cellIdx) {
            if (this.monsters[cellIdx] == null) {
                continue;
            }

            // 跳过正在交换动画的两个元素
            if ((!this.swapping && !this.swapFailed) || (cellIdx != this.fromIndex && cellIdx != this.toIndex)) {
                boolean shouldDraw = true;
                // 跳过正在消除的格子
                if (this.effectActive) {
                    for (int j = 0; j < this.roundResult.clearedCells.size(); ++j) {
                        if (cellIdx == this.roundResult.clearedCells.get(j).position) {
                            shouldDraw = false;
                            break;
                        }
                    }
                }
                // 跳过正在下落的格子
                if (this.falling) {
                    // Both ends of every falling move are hidden, so drawMovingMonsters alone
                    // shows them.
                    for (int k = 0; k < this.roundResult.movedCells.size(); ++k) {
                        if (cellIdx == this.roundResult.movedCells.get(k).position || cellIdx == this.roundResult.movedCells.get(k).target) {
                            shouldDraw = false;
                            break;
                        }
                    }
                }
                if (!shouldDraw) {
                    continue;
                }

                // hasMatch: a monster that will fall from this cell is drawn instead
                MonsterSuffix effectiveSuffix = null;
                MonsterType effectiveType = null;
                boolean hasMatch = false;
                // During the effect phase a MOVE event at this cell supplies the monster shown
                // here instead of the board's tile. If several match, the last one wins.
                if (this.effectActive) {
                    for (int m = 0; m < this.roundResult.movedCells.size(); ++m) {
                        if (cellIdx == this.roundResult.movedCells.get(m).position && this.roundResult.movedCells.get(m).state == MonsterState.MOVE) {
                            effectiveType = this.roundResult.movedCells.get(m).monster.getType();
                            effectiveSuffix = this.roundResult.movedCells.get(m).monster.getSuffix();
                            hasMatch = true;
                        }
                    }
                }

                if (hasMatch) {
                    canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(effectiveType)), null, this.cellRects[cellIdx], null);
                    if (effectiveSuffix != MonsterSuffix.NONE && effectiveSuffix == MonsterSuffix.SUPER_ICE) {
                        final Rect iceRect = this.toScreenRect(329 + cellIdx % 7 * 20 - 9, 40 + cellIdx / 7 * 20 - 9, 329 + cellIdx % 7 * 20 - 9 + 39, 40 + cellIdx / 7 * 20 - 9 + 39);
                        canvas.drawBitmap(this.imageBank.getBitmap(10172), null, iceRect, null);
                    }
                }
                else {
                    // draw monster from the board
                    canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(this.monsters[cellIdx].getType())), null, this.cellRects[cellIdx], null);
                    // draw ice overlay if the monster is frozen
                    final MonsterSuffix suffix = this.monsters[cellIdx].getSuffix();
                    if (suffix != MonsterSuffix.NONE && suffix == MonsterSuffix.SUPER_ICE) {
                        final Rect iceRect = this.toScreenRect(329 + cellIdx % 7 * 20 - 9, 40 + cellIdx / 7 * 20 - 9, 329 + cellIdx % 7 * 20 - 9 + 39, 40 + cellIdx / 7 * 20 - 9 + 39);
                        canvas.drawBitmap(this.imageBank.getBitmap(10172), null, iceRect, null);
                    }
                }
            }
        }

        // 交换动画：按方向移动两个格子
        if (this.swapping) {
            // From and to cells slide toward each other. For direction 2, column 3 and offset 10,
            // both are drawn at x = 399, halfway, and at offset 20 they have traded places.
            if (this.moveDirection == 1) {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20 - this.swapOffset, 40 + this.selRow * 20, 329 + this.selCol * 20 - this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
                this.toRect = this.toScreenRect(329 + (this.selCol - 1) * 20 + this.swapOffset, 40 + this.selRow * 20, 329 + (this.selCol - 1) * 20 + this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
            }
            else if (this.moveDirection == 2) {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20 + this.swapOffset, 40 + this.selRow * 20, 329 + this.selCol * 20 + this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
                this.toRect = this.toScreenRect(329 + (this.selCol + 1) * 20 - this.swapOffset, 40 + this.selRow * 20, 329 + (this.selCol + 1) * 20 - this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
            }
            else if (this.moveDirection == 3) {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20, 40 + this.selRow * 20 - this.swapOffset, 329 + this.selCol * 20 + 20, 40 + this.selRow * 20 - this.swapOffset + 20.0f);
                this.toRect = this.toScreenRect(329 + this.selCol * 20, 40 + (this.selRow - 1) * 20 + this.swapOffset, 329 + this.selCol * 20 + 20, 40 + (this.selRow - 1) * 20 + this.swapOffset + 20.0f);
            }
            else {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20, 40 + this.selRow * 20 + this.swapOffset, 329 + this.selCol * 20 + 20, 40 + this.selRow * 20 + this.swapOffset + 20.0f);
                this.toRect = this.toScreenRect(329 + this.selCol * 20, 40 + (this.selRow + 1) * 20 - this.swapOffset, 329 + this.selCol * 20 + 20, 40 + (this.selRow + 1) * 20 - this.swapOffset + 20.0f);
            }
            canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(this.monsters[this.fromIndex].getType())), null, this.fromRect, null);
            if (this.monsters[this.fromIndex].getSuffix() != MonsterSuffix.NONE && this.monsters[this.fromIndex].getSuffix() == MonsterSuffix.SUPER_ICE) {
                // fromRect is already in screen pixels, so the ice margins are scaled here: 9
                // units before the cell's left and top, and 30 units past them.
                final Rect iceRect = new Rect(this.fromRect.left - (int)(9 * ScreenMetrics.getScaleX()), this.fromRect.top - (int)(9 * ScreenMetrics.getScaleY()), this.fromRect.left + (int)(30 * ScreenMetrics.getScaleX()), this.fromRect.top + (int)(30 * ScreenMetrics.getScaleY()));
                canvas.drawBitmap(this.imageBank.getBitmap(10172), null, iceRect, null);
            }
            canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(this.monsters[this.toIndex].getType())), null, this.toRect, null);
            if (this.monsters[this.toIndex].getSuffix() != MonsterSuffix.NONE && this.monsters[this.toIndex].getSuffix() == MonsterSuffix.SUPER_ICE) {
                final Rect iceRect = new Rect(this.toRect.left - (int)(9 * ScreenMetrics.getScaleX()), this.toRect.top - (int)(9 * ScreenMetrics.getScaleY()), this.toRect.left + (int)(30 * ScreenMetrics.getScaleX()), this.toRect.top + (int)(30 * ScreenMetrics.getScaleY()));
                canvas.drawBitmap(this.imageBank.getBitmap(10172), null, iceRect, null);
            }
        }

        // 交换失败：格子移回原位
        if (this.swapFailed) {
            // While swapFailed is set, swapping is still true, so the swap branch above runs as
            // well with the same geometry.
            if (this.moveDirection == 1) {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20 - this.swapOffset, 40 + this.selRow * 20, 329 + this.selCol * 20 - this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
                this.toRect = this.toScreenRect(329 + (this.selCol - 1) * 20 + this.swapOffset, 40 + this.selRow * 20, 329 + (this.selCol - 1) * 20 + this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
            }
            else if (this.moveDirection == 2) {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20 + this.swapOffset, 40 + this.selRow * 20, 329 + this.selCol * 20 + this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
                this.toRect = this.toScreenRect(329 + (this.selCol + 1) * 20 - this.swapOffset, 40 + this.selRow * 20, 329 + (this.selCol + 1) * 20 - this.swapOffset + 20.0f, 40 + this.selRow * 20 + 20);
            }
            else if (this.moveDirection == 3) {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20, 40 + this.selRow * 20 - this.swapOffset, 329 + this.selCol * 20 + 20, 40 + this.selRow * 20 - this.swapOffset + 20.0f);
                this.toRect = this.toScreenRect(329 + this.selCol * 20, 40 + (this.selRow - 1) * 20 + this.swapOffset, 329 + this.selCol * 20 + 20, 40 + (this.selRow - 1) * 20 + this.swapOffset + 20.0f);
            }
            else {
                this.fromRect = this.toScreenRect(329 + this.selCol * 20, 40 + this.selRow * 20 + this.swapOffset, 329 + this.selCol * 20 + 20, 40 + this.selRow * 20 + this.swapOffset + 20.0f);
                this.toRect = this.toScreenRect(329 + this.selCol * 20, 40 + (this.selRow + 1) * 20 - this.swapOffset, 329 + this.selCol * 20 + 20, 40 + (this.selRow + 1) * 20 - this.swapOffset + 20.0f);
            }
            canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(this.monsters[this.fromIndex].getType())), null, this.fromRect, null);
            if (this.monsters[this.fromIndex].getSuffix() != MonsterSuffix.NONE && this.monsters[this.fromIndex].getSuffix() == MonsterSuffix.SUPER_ICE) {
                final Rect iceRect = new Rect(this.fromRect.left - (int)(9 * ScreenMetrics.getScaleX()), this.fromRect.top - (int)(9 * ScreenMetrics.getScaleY()), this.fromRect.left + (int)(30 * ScreenMetrics.getScaleX()), this.fromRect.top + (int)(30 * ScreenMetrics.getScaleY()));
                canvas.drawBitmap(this.imageBank.getBitmap(10172), null, iceRect, null);
            }
            canvas.drawBitmap(this.imageBank.getBitmap(imageIdForMonster(this.monsters[this.toIndex].getType())), null, this.toRect, null);
            if (this.monsters[this.toIndex].getSuffix() != MonsterSuffix.NONE && this.monsters[this.toIndex].getSuffix() == MonsterSuffix.SUPER_ICE) {
                final Rect iceRect = new Rect(this.toRect.left - (int)(9 * ScreenMetrics.getScaleX()), this.toRect.top - (int)(9 * ScreenMetrics.getScaleY()), this.toRect.left + (int)(30 * ScreenMetrics.getScaleX()), this.toRect.top + (int)(30 * ScreenMetrics.getScaleY()));
                canvas.drawBitmap(this.imageBank.getBitmap(10172), null, iceRect, null);
            }
        }
        // ── 效果 / 下落 / 冰块碎裂（绘制在最上层）──────────────────────────
        if (this.effectActive) {
            // Effects are drawn after the board, so they sit above the cells they replace.
            this.drawEffects(canvas);
        }

        if (this.falling) {
            this.drawMovingMonsters(canvas);
        }

        if (BoardView.animating) {
            this.drawAnimatedMonsters(canvas);
        }
    }

    /**
     * Only asks for a refresh. The next onDraw fetches the board again, and touches are ignored
     * until it runs.
     */
    public final void reset() {
        this.needsRefresh = true;
    }
}
