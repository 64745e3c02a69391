/*
 * Draws the rival board as a 7 by 7 grid of 20-unit tiles that drops into place with a bounce.
 * onUpdate advances time at one frame per 0.045 of delta and, at frame 25, runs a one-shot resume
 * through the parent. onDraw derives the drop offset from time and draws each tile's sprite plus
 * any super-ice overlay. The parent must be a GameController.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.easing.BounceEasing;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;

public final class MonsterGrid extends BaseScene {
    private static final int COLUMNS = 7;
    private static final int GAME_GRID_CELL_SIZE = 20;
    private static final int GRID_MARGIN = 40;
    private static final float GRID_X = 329.0f;
    private static final int ID_MONSTER_SUPER = 10172;
    private static final int ID_MONSTER_LEVEL_1 = 10002;
    private static final int ID_MONSTER_LEVEL_2 = 10003;
    private static final int ID_MONSTER_LEVEL_3 = 10004;
    private static final int ID_MONSTER_LEVEL_4 = 10005;
    private static final int ID_MONSTER_LEVEL_5 = 10006;
    private static final int ROWS = 7;

    private Rect[] cellRects;
    /**
     * The tile array is taken from the rival board on the first draw and kept. It must hold at
     * least 49 entries, indexed as row * 7 + column.
     */
    private Monster[] monsters;

    private boolean loaded = false;
    private float time = 0.0f;
    private float offsetY = 0.0f;
    private boolean settled = false;

    public MonsterGrid(ImageBank imageBank) {
        super(imageBank, 0, 0, 153, 253);
        setVisible(false);
        cellRects = new Rect[ROWS * COLUMNS];
    }

    @Override
    protected final void onUpdate(float delta) {
        if (!isVisible()) return;

        time += delta / 0.045;
        offsetY = time / 25.0f * 20.0f;

        // Runs once per reset, and only if a resume was requested. Input is re-enabled and
        // pendingResume cleared before restoreBoardView is called.
        if (time >= 25.0f && !settled) {
            settled = true;
            if (GameState.pendingResume) {
                BoardView.canMove = true;
                GameState.pendingResume = false;
                ((GameController) getParent()).restoreBoardView();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!loaded) {
            loaded = true;
            monsters = ((GameController) getParent()).getGameManager().getRivalBoard().getTiles();
        }

        // The eased 0..1 progress of the 25-frame drop is scaled by 160 units, which is eight
        // cells. Past frame 25 the offset is fixed at 160.
        if (time >= 25.0f) {
            offsetY = 160.0f;
        } else {
            offsetY = (float) (BounceEasing.easeOutBounce(time / 25.0f) * 8.0 * GAME_GRID_CELL_SIZE);
        }

        for (int i = 0; i < cellRects.length; i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            // Row r's top is 40 - (8 - r) * 20 + offsetY. With offset 0, row 0 sits at -120 and
            // row 6 at 0. At offset 160 they land at 40 and 160, so the settled grid spans base y
            // 40–180 and x 329–469.
            cellRects[i] = toScreenRect(
                    GRID_X + col * GAME_GRID_CELL_SIZE,
                    GRID_MARGIN - (ROWS + 1 - row) * GAME_GRID_CELL_SIZE + offsetY,
                    GRID_X + col * GAME_GRID_CELL_SIZE + GAME_GRID_CELL_SIZE,
                    GRID_MARGIN - (ROWS + 1 - row) * GAME_GRID_CELL_SIZE + offsetY + GAME_GRID_CELL_SIZE);

            MonsterType t = monsters[i].getType();
            // Gold levels 1 to 5 map to their own sprites, and any other type falls back to the
            // level-1 sprite.
            int goldId = (t == MonsterType.GOLD_LEVEL_1)
                    ? ID_MONSTER_LEVEL_1
                    : (t == MonsterType.GOLD_LEVEL_2)
                    ? ID_MONSTER_LEVEL_2
                    : (t == MonsterType.GOLD_LEVEL_3)
                    ? ID_MONSTER_LEVEL_3
                    : (t == MonsterType.GOLD_LEVEL_4)
                    ? ID_MONSTER_LEVEL_4
                    : (t == MonsterType.GOLD_LEVEL_5) ? ID_MONSTER_LEVEL_5 : ID_MONSTER_LEVEL_1;

            canvas.drawBitmap(imageBank.getBitmap(goldId), null, cellRects[i], null);

            if (monsters[i].getSuffix() != MonsterSuffix.NONE) {
                // Only SUPER_ICE gets an overlay: a 38-unit square that reaches 9 units past the
                // 20-unit cell on each side. Other suffixes draw nothing extra.
                if (monsters[i].getSuffix() == MonsterSuffix.SUPER_ICE) {
                    Rect iceRect = toScreenRect(
                            GRID_X + col * GAME_GRID_CELL_SIZE - 9,
                            GRID_MARGIN - (ROWS + 1 - row) * GAME_GRID_CELL_SIZE + offsetY - 9.0f,
                            GRID_X + col * GAME_GRID_CELL_SIZE + 29,
                            GRID_MARGIN - (ROWS + 1 - row) * GAME_GRID_CELL_SIZE + offsetY + 29.0f);
                    canvas.drawBitmap(imageBank.getBitmap(ID_MONSTER_SUPER), null, iceRect, null);
                }
            }
        }
    }

    /**
     * Rewinds the drop and rearms the frame-25 resume. loaded is not cleared, so the tile array
     * fetched on the first draw stays in use.
     */
    public final void reset() {
        time = 0.0f;
        offsetY = 0.0f;
        settled = false;
    }
}
