/*
 * Keeps a match-three grid of Monster tiles in a flat array indexed through BoardLayout, and
 * provides filling, move testing, match marking and collapse on it. fillBoard draws types that
 * avoid ready-made lines and repeats until trySwap finds a move; trySwap trades two types and
 * measures the result with measureRun. findHint then stores one such pair. findMatches returns a
 * per-cell flag array in which values above 2 mean clear, built from runs or fixed bonus patterns
 * and spread by SUPER_NINE and SUPER_CROSS tiles, and collapseColumns reads flags by that same
 * rule to drop and spawn tiles. Several methods append to the shared events list, which only
 * clearEvents empties.
 */
package com.seltarel.jbxxl.game.ai;

import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.board.BoardLayer;
import com.seltarel.jbxxl.game.board.BoardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Offsets of 7 and the edge checks at column and row 6 in markAround and findHint, like the cases
 * 0 to 48 of the fixed layout in fillBoard, take a 7 by 7 grid; elsewhere sizes come from
 * BoardLayout.
 */
public final class GameBoard {
    /**
     * Supplies columns, rows, cell count and the index conversions, and must be set before tiles
     * is sized from it.
     */
    private BoardLayout layout;
    /**
     * One Monster per cell. typeAt reads a cell as columns * row + col, while several loops use
     * rows * row + col; the two agree when columns equal rows.
     */
    private Monster[] tiles;
    /**
     * Shared record list appended to by collapseColumns, clearCell and findMatches with bonus
     * types 4 and 5; it grows until clearEvents empties it.
     */
    private List<BoardCell> events;
    /**
     * matchStart and matchEnd hold the hint pair from findHint, lower index first, and stay 0
     * until a pair is found.
     */
    private int matchStart = 0;
    private int matchEnd = 0;
    /**
     * Written only by the first-game layout path of fillBoard, where it holds the index being
     * filled as the switch key.
     */
    private int pendingIndex;
    /**
     * Row, counted from the top, that gets the ice spawn in collapseColumns; the value persists
     * across columns and calls but is read only while icePending is true.
     */
    private int iceSlot;

    /**
     * Leaves layout and tiles null; only the two factory methods set them.
     */
    private GameBoard() {
        this.matchStart = 0;
        this.matchEnd = 0;
        this.events = new ArrayList<>();
    }

    /**
     * Order matters: tiles is sized from layout, and findHint reads the tiles that
     * fillBoard(false) has just drawn.
     */
    public static GameBoard createBoard() {
        GameBoard board = new GameBoard();
        board.layout = BoardLayout.create();
        board.tiles = new Monster[board.layout.getCellCount()];
        board.fillBoard(false);
        board.findHint();
        return board;
    }

    /**
     * Converts both positions with indexAt and defers to trySwap, so its adjacency and count
     * checks apply.
     */
    private boolean trySwapAt(int col1, int row1, int col2, int row2) {
        return trySwap(layout.indexAt(col1, row1), layout.indexAt(col2, row2));
    }


    /**
     * Sets flag 3 on every cell sharing the row or column of index, the cell itself included,
     * overwriting whatever was there; a run length such as 5 becomes 3, which still counts as
     * cleared. A null array comes back unchanged.
     */
    private int[] markCross(int[] flags, int index) {
        if (flags == null) { return flags; }

        int col = layout.columnOf(index);
        int row = layout.rowOf(index);
        for (int i = 0; i < flags.length; ++i) {
            if (col == layout.columnOf(i) || row == layout.rowOf(i)) {
                flags[i] = 3;
            }
        }
        return flags;
    }

    /**
     * Counts equal types walking right, left, down and up from index until the first other type or
     * the edge, then returns the longer of the horizontal line (left + 1 + right) and the vertical
     * line, a tie going to the horizontal. Example: the same type at columns 1, 3 and 4 of the row
     * and no vertical match gives backward 1 and forward 2, so 4 against 1 returns 4. Every cell
     * visited must hold a tile.
     */
    private int measureRun(int index) {
        int forward = 0; // 向前
        int backward = 0; // 向后
        int downward = 0; // 向下
        int upward = 0; // 向上
        int col = layout.columnOf(index);
        int row = layout.rowOf(index);
        MonsterType type = tiles[index].getType();

        for (int i = 0; col + i + 1 < layout.columns(); ++i) {
            MonsterType other = tiles[layout.indexAt(col + i + 1, row)].getType();
            if (type != other) { break; }
            ++forward;
        }
        for (int i = 0; col - i - 1 >= 0; ++i) {
            MonsterType other = tiles[layout.indexAt(col - i - 1, row)].getType();
            if (type != other) { break; }
            ++backward;
        }
        for (int i = 0; row + i + 1 < layout.rows(); ++i) {
            MonsterType other = tiles[layout.indexAt(col, row + i + 1)].getType();
            if (type != other) { break; }
            ++downward;
        }
        for (int i = 0; row - i - 1 >= 0; ++i) {
            MonsterType other = tiles[layout.indexAt(col, row - i - 1)].getType();
            if (type != other) { break; }
            ++upward;
        }

        return backward + 1 + forward >= downward + 1 + upward ?
            forward + (backward + 1) :
            downward + 1 + upward;
    }

    /**
     * Every slot stays null and no hint is computed; tiles must be placed, for example by
     * fillBoard(false), which draws every slot, before any method reads types.
     */
    public static GameBoard createEmptyBoard() {
        GameBoard board = new GameBoard();
        board.layout = BoardLayout.create();
        board.tiles = new Monster[board.layout.getCellCount()];
        return board;
    }

    /**
     * Raises the up to eight neighbours of index to 3, but only where their flag is 1 or 2; zeros
     * and flags already above 2 stay, and the cell itself is not changed. In the run path of
     * findMatches every flag is a run length of at least 1, so there each in-range neighbour ends
     * up cleared.
     */
    private int[] markAround(int[] flags, int index) {
        //对应方向的index
        final int[] aroundIndex = {
                index - 8, index - 7, index - 6,
                index - 1, index + 1,
                index + 6, index + 7, index + 8
        };

        // The eight offsets above step 7 per row: up-left, up, up-right, left, right, down-left,
        // down, down-right. For index 24 they give 16, 17, 18, 23, 25, 30, 31 and 32.
        int col = layout.columnOf(index);
        int row = layout.rowOf(index);

        //处理边界问题
        //左边界
        if (col == 0) {
            // -100 drops a slot, since the range check below skips any negative entry. At column 0
            // the left-hand offsets would wrap to the row before: index 7 minus 1 gives 6, the
            // right end of row 0.
            aroundIndex[0] = -100;
            aroundIndex[3] = -100;
            aroundIndex[5] = -100;
        } else if (col == 6) { //右边界
            // At column 6 the right-hand offsets would wrap to column 0 of the next row: index 13
            // plus 1 gives 14.
            aroundIndex[2] = -100;
            aroundIndex[4] = -100;
            aroundIndex[7] = -100;
        }
        //上边界
        if (row == 0) {
            // Row 0 has no row above; for index 6 the up-right offset would give 0, a cell in the
            // same row.
            aroundIndex[0] = -100;
            aroundIndex[1] = -100;
            aroundIndex[2] = -100;
        } else if (row == 6) { //下边界
            // Row 6 has no row below; the lower offsets would otherwise point past the last row or
            // wrap sideways.
            aroundIndex[5] = -100;
            aroundIndex[6] = -100;
            aroundIndex[7] = -100;
        }
        // The range check removes the -100 markers and any offset past the last cell.
        for (int item : aroundIndex) {
            if (item >= 0 && item < layout.getCellCount()) {
                if (flags[item] <= 2 && flags[item] > 0) {
                    flags[item] = 3;
                }
            }
        }

        return flags;
    }


    /**
     * Off-board positions return MonsterType.NONE, so fillBoard can test two cells beyond an edge
     * without its own bounds checks; an on-board slot must hold a tile.
     */
    private MonsterType typeAt(int col, int row) {
        return col < 0 || col > layout.columns() - 1 ||
                row < 0 || row > layout.rows() - 1 ?
                MonsterType.NONE :
                tiles[layout.columns() * row + col].getType();
    }

    /**
     * For each cell, tries the swap with each existing neighbour through trySwapAt and returns
     * true at the first that would make a line of three; every pair is tried once from each side.
     * With no hit it returns false.
     */
    private boolean hasPossibleSwap() {
        boolean result = false;
        for (int i = 0; i < layout.columns(); ++i) {
            for (int j = 0; j < layout.rows(); ++j) {
                // index is built as rows * j + i and converted back, so col and row equal i and j
                // when columns equal rows.
                int index = layout.rows() * j + i;
                int col = layout.columnOf(index);
                int row = layout.rowOf(index);
                if ((col > 0 && trySwapAt(col, row, col - 1, row)) ||
                        (col < layout.columns() - 1 && trySwapAt(col, row, col + 1, row)) ||
                        (row > 0 && trySwapAt(col, row, col, row - 1)) ||
                        (row < layout.rows() - 1 && trySwapAt(col, row, col, row + 1))) { return true; }
            }
        }
        return result;
    }

    /**
     * Removes flagged cells (flag above 2) column by column from the bottom up, drops the cells
     * above into the gaps and spawns new monsters on top. clearedCells lists the cells taken out.
     * movedCells lists falls, decremented survivors and spawns. Only the decremented survivors also go into
     * events.
     */
    public final FillResult collapseColumns(int[] removeFlags, boolean icePending) {
        FillResult result = new FillResult();
        result.clearedCells = new ArrayList<>();
        result.movedCells = new ArrayList<>();
        // Within a column rows are visited bottom up, and removedCount counts the removals already
        // passed, so each tile above moves down by exactly that many rows.
        for (int i = 0; i < layout.columns(); ++i) {
            int removedCount = 0;
            // Example for a 7-row column with removable flags at rows 6 and 4: row 6 is removed
            // (count 1), row 5 moves to 6, row 4 is removed (count 2), rows 3 to 0 move to rows 5
            // to 2, and rows 1 and 0 get new monsters.
            for (int j = layout.rows() - 1; j >= 0; --j) {
                if (removeFlags[layout.rows() * j + i] > 2) {
                    int count = tiles[layout.indexAt(i, j)].getCount();
                    // A flagged cell is removed when its count has run out, or at any count while
                    // GameState.frozen or GameState.paused is set. Otherwise it stays, loses one
                    // count and only falls.
                    if (GameState.frozen || GameState.paused || count <= 0) {
                        ++removedCount;
                        // The REMOVE record keeps the monster reference; the slot is overwritten
                        // later by a falling tile or a spawn, because survivors fill the bottom
                        // rows and spawns fill the rest.
                        BoardCell removed = new BoardCell();
                        removed.position = layout.indexAt(i, j);
                        removed.target = removed.position;
                        removed.monster = tiles[removed.position];
                        removed.state = MonsterState.REMOVE;
                        result.clearedCells.add(removed);
                        continue;
                    }
                    // Writing downward while scanning upward works because row j + removedCount
                    // was either removed or already moved lower, so no tile still to be read is
                    // overwritten. With removedCount 0 the survivor stays and its record has
                    // target equal to position.
                    tiles[layout.indexAt(i, j + removedCount)] = tiles[layout.indexAt(i, j)];
                    BoardCell cell = new BoardCell();
                    cell.position = layout.indexAt(i, j);
                    cell.monster = tiles[layout.indexAt(i, j + removedCount)];
                    // A flagged survivor loses one count per collapse. Example: count 2 becomes 1,
                    // then 0 on the next flagged collapse, and the flagged collapse after that
                    // removes it.
                    cell.monster.setCount(--count);
                    cell.state = MonsterState.MOVE;
                    cell.target = layout.indexAt(i, j + removedCount);
                    this.events.add(cell);
                    result.movedCells.add(cell);
                    continue;
                }
                // Unflagged tiles with no removal below them stay where they are and produce no
                // record.
                if (removedCount <= 0) { continue; }
                tiles[layout.indexAt(i, j + removedCount)] = tiles[layout.indexAt(i, j)];
                BoardCell cell = new BoardCell();
                cell.position = layout.indexAt(i, j);
                cell.monster = tiles[layout.indexAt(i, j + removedCount)];
                cell.state = MonsterState.MOVE;
                cell.target = layout.indexAt(i, j + removedCount);
                result.movedCells.add(cell);
            }
            if (removedCount > 0 && icePending) {
                // iceSlot is drawn from 0 to removedCount-1, and the spawn loop below visits every
                // row in that range. So the ice monster always lands in the first column, left to
                // right, that lost any cells, and icePending is false for the columns after it.
                this.iceSlot = new Random().nextInt(removedCount);
            }
            // New monsters fill rows 0 to removedCount-1, the slots left at the top after the
            // survivors fell.
            for (int k = removedCount - 1; k >= 0; --k) {
                if (this.iceSlot == k && icePending) {
                    tiles[layout.indexAt(i, k)] = new Monster(Monster.randomType(), MonsterSuffix.SUPER_ICE);
                    // icePending is a local copy of the argument, so turning it false affects only
                    // the columns still to come in this call.
                    icePending = false;
                } else {
                    tiles[layout.indexAt(i, k)] = new Monster(Monster.randomType(), MonsterSuffix.NONE);
                }
                BoardCell spawned = new BoardCell();
                spawned.position = layout.indexAt(i, k);
                spawned.monster = tiles[layout.indexAt(i, k)];
                spawned.state = MonsterState.NEW;
                spawned.target = layout.indexAt(i, k);
                // The lowest new cell gets 0. With removedCount = 3, rows 2, 1 and 0 get spawnOrder
                // 0, 1 and 2.
                spawned.spawnOrder = removedCount - 1 - k;
                result.movedCells.add(spawned);
            }
            // maxRun ends as the most cells removed from any single column: columns losing 3 and 1
            // cells give 3.
            if (result.maxRun < removedCount) {
                result.maxRun = removedCount;
            }
        }
        return result;
    }

    /**
     * Records the tile at index in events and sets its count to 0, so a flagged ice tile there is
     * removed by the next collapseColumns instead of only losing a count, and trySwap no longer
     * refuses it. position and target are both the index; state is left as BoardCell sets it.
     */
    public final void clearCell(int index) {
        BoardCell cell = new BoardCell();
        cell.monster = tiles[index];
        cell.position = index;
        cell.target = index;
        tiles[index].setCount(0);
        this.events.add(cell);
    }

    /**
     * Fills the board and repeats until at least one swap would make a match. The first pass
     * redraws every slot. Each retry turns refillOnly on, so it rerolls only emptied slots and
     * must also check the kept tiles to the right and below.
     */
    public final void fillBoard(boolean refillOnly) {
        // drawnType is the random draw; layoutType is the first-game layout choice for the current
        // slot.
        MonsterType drawnType;
        MonsterType layoutType;
        for (; ; ) {


            // Slots are visited column by column, top to bottom inside each column, so when (i, j)
            // is drawn the two cells to its left and the two above it are already set in this
            // pass.
            for (int i = 0; i < layout.columns(); ++i) {
                for (int j = 0; j < layout.rows(); ++j) {
                    // && binds tighter than ||. With refillOnly false every slot is redrawn.
                    // With it true, only null slots and plain NONE slots with count at or below 0
                    // are replaced, so ice and other suffixes are kept.
                    if (tiles[layout.rows() * j + i] == null ||
                            (tiles[layout.rows() * j + i].getCount() <= 0 && tiles[layout.rows() * j + i].getSuffix() == MonsterSuffix.NONE ||
                                    !refillOnly)) {

                        // 首次游戏时使用固定的初始布局
                        // The fixed first-game layout is used only while both config values are 0.
                        // Indices it does not list get a random type, and the continue skips the
                        // three-in-a-row check for every slot.
                        if (GameConfig.getInt("has_get_pet") == 0) {
                            if (GameConfig.getInt("play_rounds") == 0) {

                                drawnType = Monster.randomType();
                                pendingIndex = layout.rows() * j + i;

                                // Every index from 0 to 48 has a case, so the default applies only
                                // to higher indices.
                                switch (pendingIndex) {
                                    case 0:
                                    case 3:
                                    case 8:
                                    case 21:
                                    case 22:
                                    case 25:
                                    case 30:
                                    case 40:
                                    case 48:
                                        layoutType = MonsterType.GOLD_LEVEL_1;
                                        break;

                                    case 1:
                                    case 13:
                                    case 17:
                                    case 20:
                                    case 33:
                                    case 39:
                                    case 41:
                                    case 44:
                                    case 45:
                                        layoutType = MonsterType.GOLD_LEVEL_2;
                                        break;

                                    case 2:
                                    case 4:
                                    case 15:
                                    case 16:
                                    case 23:
                                    case 26:
                                    case 35:
                                        layoutType = MonsterType.GOLD_LEVEL_3;
                                        break;

                                    case 5:
                                    case 6:
                                    case 9:
                                    case 12:
                                    case 14:
                                    case 28:
                                    case 31:
                                    case 32:
                                    case 34:
                                    case 36:
                                    case 46:
                                        layoutType = MonsterType.GOLD_LEVEL_4;
                                        break;

                                    case 7:
                                    case 27:
                                    case 29:
                                    case 37:
                                        layoutType = MonsterType.GOLD_LEVEL_5;
                                        break;

                                    // 10 和 18 没有 break，会贯穿到 19
                                    case 10:
                                        // Cases 10 and 18 therefore end with GOLD_LEVEL_3, the
                                        // value case 19 sets last.
                                        layoutType = MonsterType.GOLD_LEVEL_2;

                                    case 18:
                                        layoutType = MonsterType.GOLD_LEVEL_1;

                                    case 19:
                                        layoutType = MonsterType.GOLD_LEVEL_3;
                                        break;

                                    case 11:
                                    case 24:
                                    case 38:
                                    case 42:
                                    case 43:
                                    case 47:
                                        layoutType = MonsterType.GOLD_LEVEL_5;
                                        break;

                                    default:
                                        layoutType = drawnType;
                                        break;
                                }

                                // The continue also skips the ice roll, so layout tiles always get
                                // MonsterSuffix.NONE.
                                tiles[layout.rows() * j + i] = new Monster(layoutType, MonsterSuffix.NONE);
                                continue;
                            }
                        }

                        // Reached for every slot outside the first-game layout; the draw repeats
                        // until it no longer completes a line with tiles already in place.
                        drawnType = Monster.randomType();
                        // On a full fill the cells to the right and below are not yet drawn in
                        // this pass (null on a new board), so only the left and upper pairs are
                        // checked.
                        if (!refillOnly) {
                            while (drawnType == typeAt(i - 1, j) && drawnType == typeAt(i - 2, j) ||
                                    drawnType == typeAt(i, j - 1) && drawnType == typeAt(i, j - 2)) {
                                drawnType = Monster.randomType();
                            }

                        } else {
                            // In refill mode kept tiles can sit on any side, so the pairs to the
                            // right and below are checked too. Each test needs both cells of one
                            // pair to match; a tile between two equal neighbours is not tested.
                            while (drawnType == typeAt(i - 1, j) && drawnType == typeAt(i - 2, j) ||
                                    drawnType == typeAt(i, j - 1) && drawnType == typeAt(i, j - 2) ||
                                    drawnType == typeAt(i + 1, j) && drawnType == typeAt(i + 2, j) ||
                                    drawnType == typeAt(i, j + 1) && drawnType == typeAt(i, j + 2)) {
                                drawnType = Monster.randomType();
                            }
                        }

                        // nextInt(100) gives 0 to 99, so values 0 to 3 make about 4 in 100 drawn
                        // tiles SUPER_ICE.
                        if (new Random().nextInt(100) < 4) {
                            tiles[layout.rows() * j + i] = new Monster(drawnType, MonsterSuffix.SUPER_ICE);
                        } else {
                            tiles[layout.rows() * j + i] = new Monster(drawnType, MonsterSuffix.NONE);
                        }
                    }
                }
            }
            // hasPossibleSwap relies on trySwap, which refuses tiles with count above 0, so such
            // tiles never make a board count as playable.
            if (this.hasPossibleSwap()) { return; }
            refillOnly = true;
        }

    }

    /**
     * Tests, without changing the board, whether exchanging two adjacent tiles would form a line
     * of three or more at either cell. Only types are exchanged and then restored; suffix and
     * count stay with their cells. Example: in a row A A B A, swapping the B at column 2 with the
     * A at column 3 gives A A A at columns 0 to 2, so measureRun at column 2 returns 3 and the
     * result is true.
     */
    public final boolean trySwap(int firstIndex, int secondIndex) {
        boolean possible = false;
        boolean adjacent = false;
        // A negative index or one above the cell count leaves adjacent false, so the return below
        // comes before tiles is read.
        if (firstIndex >= 0 && firstIndex <= layout.getCellCount()) {
            if (secondIndex >= 0 && secondIndex <= layout.getCellCount()) {
                int col1 = layout.columnOf(firstIndex);
                int row1 = layout.rowOf(firstIndex);
                int col2 = layout.columnOf(secondIndex);
                int row2 = layout.rowOf(secondIndex);
                adjacent = row1 == row2 && Math.abs(col1 - col2) == 1 ||
                        col1 == col2 && Math.abs(row1 - row2) == 1;
            }
        }

        // A tile whose count is above 0 cannot be swapped, and its partner is refused with it.
        if (!adjacent || tiles[firstIndex].getCount() > 0 || tiles[secondIndex].getCount() > 0) {
            return false;
        }

        MonsterType firstType = tiles[firstIndex].getType();
        MonsterType secondType = tiles[secondIndex].getType();
        tiles[firstIndex].setType(secondType);
        tiles[secondIndex].setType(firstType);
        if (measureRun(firstIndex) > 2 || measureRun(secondIndex) > 2) {
            possible = true;
        }
        // Restoring both types keeps callers such as hasPossibleSwap and findHint from altering
        // the board while they search.
        tiles[firstIndex].setType(firstType);
        tiles[secondIndex].setType(secondType);
        return possible;
    }

    /**
     * Returns one flag per cell in which a value above 2 marks the cell for clearing, the rule
     * collapseColumns applies. bonusType 1 to 5 choose fixed or type-based patterns and always
     * return an array; any other value finds runs in the current tiles and returns null when
     * nothing matched. swapFrom and swapTo are read only in that run path.
     */
    public final int[] findMatches(int swapFrom, int swapTo, int bonusType) {
        int highestCount = 0;
        int[] marks = new int[this.layout.getCellCount()];
        int i;
        if (bonusType == 1) {
            // bonusType 1 marks the fourth column, indices 3 + 7k, and the third row, 14 to 20;
            // they meet at index 17, listed once with the row.
            for (i = 0; i < this.layout.getCellCount(); i++) {
                marks[i] = 0;
            }
            marks[3] = 3; //第四列
            marks[10] = 3;
            marks[24] = 3;
            marks[31] = 3;
            marks[38] = 3;
            marks[45] = 3;
            marks[14] = 3;
            marks[15] = 3;
            marks[16] = 3;
            marks[17] = 3;
            marks[18] = 3;
            marks[19] = 3;
            marks[20] = 3;

            // Specials on the cross spread marks first: SUPER_CROSS marks its full row and column,
            // SUPER_NINE goes through markAround.
            for (i = 3; i <= 45; i += 7) {//第四列
                if (tiles[i].getSuffix() == MonsterSuffix.SUPER_NINE) {
                    marks = markAround(marks, i);
                } else if (tiles[i].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                    marks = markCross(marks, i);
                }
            }

            for (i = 14; i <= 20; i++) {// 第三行
                if (tiles[i].getSuffix() == MonsterSuffix.SUPER_NINE) {
                    marks = markAround(marks, i);
                } else if (tiles[i].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                    marks = markCross(marks, i);
                }
            }

            // One forward pass then lets specials anywhere in the marked area spread too; a cell
            // marked at a higher index is reached later in the same pass, one at a lower index is
            // not revisited.
            for (i = 0; i < marks.length; i++) {
                if (marks[i] > 2) {
                    if (tiles[i].getSuffix() == MonsterSuffix.SUPER_NINE) {
                        marks = markAround(marks, i);
                    }
                    if (tiles[i].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                        marks = markCross(marks, i);
                    }
                }
            }

        } else if (bonusType == 2) {
            // bonusType 2 and 3 mark the same nine cells, the 3 by 3 block 16 to 18, 23 to 25 and
            // 30 to 32 around index 24, and spread nothing from specials.
            for (i = 0; i < this.layout.getCellCount(); i++) {
                marks[i] = 0;
            }
            marks[16] = 3;
            marks[17] = 3;
            marks[18] = 3;
            marks[23] = 3;
            marks[24] = 3;
            marks[25] = 3;
            marks[30] = 3;
            marks[31] = 3;
            marks[32] = 3;
        } else if (bonusType == 3) {
            for (i = 0; i < this.layout.getCellCount(); i++) {
                marks[i] = 0;
            }
            marks[16] = 3;
            marks[17] = 3;
            marks[18] = 3;
            marks[23] = 3;
            marks[24] = 3;
            marks[25] = 3;
            marks[30] = 3;
            marks[31] = 3;
            marks[32] = 3;
        } else if (bonusType == 4) {//标记数量最多的类型
            // Cell indices are grouped by type; types other than the five gold levels are ignored.
            // The first list in order 1 to 5 whose size equals the maximum wins, so a tie goes to
            // the lower level: sizes 10, 12, 12, 8, 7 select GOLD_LEVEL_2. With no gold tiles
            // every size is 0 and the first branch marks nothing.
            List<Integer> mt1 = new ArrayList<>();
            List<Integer> mt2 = new ArrayList<>();
            List<Integer> mt3 = new ArrayList<>();
            List<Integer> mt4 = new ArrayList<>();
            List<Integer> mt5 = new ArrayList<>();

            for (int item = 0; item < tiles.length; ++item) {
                if (tiles[item].getType() == MonsterType.GOLD_LEVEL_1) {
                    mt1.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_2) {
                    mt2.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_3) {
                    mt3.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_4) {
                    mt4.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_5) {
                    mt5.add(item);
                }
            }
            int maxMt = Math.max(Math.max(Math.max(Math.max(mt1.size(), mt2.size()), mt3.size()), mt4.size()), mt5.size());
            if (maxMt == mt1.size()) {
                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt1.size(); ++i) {
                    marks[mt1.get(i)] = 3;
                    // Ice tiles of the chosen type get count 0 and an event here, and
                    // BoardLayer.hasIce is raised. bonusType 5 does the same but raises
                    // BoardView.animating.
                    if (tiles[mt1.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        // Count 0 lets collapseColumns remove this ice tile rather than only lower
                        // its count.
                        tiles[mt1.get(i)].setCount(0);
                        cell.monster = tiles[mt1.get(i)];
                        cell.position = mt1.get(i);
                        cell.target = mt1.get(i);
                        this.events.add(cell);
                        BoardLayer.hasIce = true;
                    }
                }
            } else if (maxMt == mt2.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt2.size(); ++i) {
                    marks[mt2.get(i)] = 3;
                    if (tiles[mt2.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt2.get(i)].setCount(0);
                        cell.monster = tiles[mt2.get(i)];
                        cell.position = mt2.get(i);
                        cell.target = mt2.get(i);
                        this.events.add(cell);
                        BoardLayer.hasIce = true;
                    }
                }
            } else if (maxMt == mt3.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt3.size(); ++i) {
                    marks[mt3.get(i)] = 3;
                    if (tiles[mt3.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt3.get(i)].setCount(0);
                        cell.monster = tiles[mt3.get(i)];
                        cell.position = mt3.get(i);
                        cell.target = mt3.get(i);
                        this.events.add(cell);
                        BoardLayer.hasIce = true;
                    }
                }
            } else if (maxMt == mt4.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt4.size(); ++i) {
                    marks[mt4.get(i)] = 3;
                    if (tiles[mt4.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt4.get(i)].setCount(0);
                        cell.monster = tiles[mt4.get(i)];
                        cell.position = mt4.get(i);
                        cell.target = mt4.get(i);
                        this.events.add(cell);
                        BoardLayer.hasIce = true;
                    }
                }
            } else if (maxMt == mt5.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt5.size(); ++i) {
                    marks[mt5.get(i)] = 3;
                    if (tiles[mt5.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt5.get(i)].setCount(0);
                        cell.monster = tiles[mt5.get(i)];
                        cell.position = mt5.get(i);
                        cell.target = mt5.get(i);
                        this.events.add(cell);
                        BoardLayer.hasIce = true;
                    }
                }
            }
        } else if (bonusType == 5) {//标记数量最多的类型
            List<Integer> mt1 = new ArrayList<>();
            List<Integer> mt2 = new ArrayList<>();
            List<Integer> mt3 = new ArrayList<>();
            List<Integer> mt4 = new ArrayList<>();
            List<Integer> mt5 = new ArrayList<>();

            for (int item = 0; item < tiles.length; ++item) {
                if (tiles[item].getType() == MonsterType.GOLD_LEVEL_1) {
                    mt1.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_2) {
                    mt2.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_3) {
                    mt3.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_4) {
                    mt4.add(item);
                } else if (tiles[item].getType() == MonsterType.GOLD_LEVEL_5) {
                    mt5.add(item);
                }
            }
            int maxMt = Math.max(Math.max(Math.max(Math.max(mt1.size(), mt2.size()), mt3.size()), mt4.size()), mt5.size());
            if (maxMt == mt1.size()) {
                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt1.size(); ++i) {
                    marks[mt1.get(i)] = 3;
                    if (tiles[mt1.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt1.get(i)].setCount(0);
                        cell.monster = tiles[mt1.get(i)];
                        cell.position = mt1.get(i);
                        cell.target = mt1.get(i);
                        this.events.add(cell);
                        BoardView.animating = true;
                    }
                }
            } else if (maxMt == mt2.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt2.size(); ++i) {
                    marks[mt2.get(i)] = 3;
                    if (tiles[mt2.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt2.get(i)].setCount(0);
                        cell.monster = tiles[mt2.get(i)];
                        cell.position = mt2.get(i);
                        cell.target = mt2.get(i);
                        this.events.add(cell);
                        BoardView.animating = true;
                    }
                }
            } else if (maxMt == mt3.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt3.size(); ++i) {
                    marks[mt3.get(i)] = 3;
                    if (tiles[mt3.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt3.get(i)].setCount(0);
                        cell.monster = tiles[mt3.get(i)];
                        cell.position = mt3.get(i);
                        cell.target = mt3.get(i);
                        this.events.add(cell);
                        BoardView.animating = true;
                    }
                }
            } else if (maxMt == mt4.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt4.size(); ++i) {
                    marks[mt4.get(i)] = 3;
                    if (tiles[mt4.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt4.get(i)].setCount(0);
                        cell.monster = tiles[mt4.get(i)];
                        cell.position = mt4.get(i);
                        cell.target = mt4.get(i);
                        this.events.add(cell);
                        BoardView.animating = true;
                    }
                }
            } else if (maxMt == mt5.size()) {

                for (i = 0; i < this.layout.getCellCount(); i++) {
                    marks[i] = 0;
                }
                for (i = 0; i < mt5.size(); ++i) {
                    marks[mt5.get(i)] = 3;
                    if (tiles[mt5.get(i)].getSuffix() == MonsterSuffix.SUPER_ICE) {
                        BoardCell cell = new BoardCell();
                        tiles[mt5.get(i)].setCount(0);
                        cell.monster = tiles[mt5.get(i)];
                        cell.position = mt5.get(i);
                        cell.target = mt5.get(i);
                        this.events.add(cell);
                        BoardView.animating = true;
                    }
                }
            }
        } else {
            // Run path: each cell gets its measureRun length, at least 1, so flags of 3 and up
            // mark cells in a line of three or more. Example: GOLD_LEVEL_2 at columns 1 to 3 of a
            // row with no vertical match gives those three cells 3, while a lone neighbour gets 1.
            boolean matched = false;
            for (i = 0; i < this.layout.columns(); i++) {
                int j = 0;
                while (j < this.layout.rows()) {
                    int runLength = measureRun(this.layout.columns() * j + i);
                    marks[layout.columns() * j + i] = runLength;
                    j++;
                    if (runLength > 2) {
                        matched = true;
                    }
                }
            }

            // First spreading pass: specials that sit in a marked run mark their surroundings.
            for (i = 0; i < marks.length; ++i) {
                if (marks[i] > 2) {
                    if (tiles[i].getSuffix() == MonsterSuffix.SUPER_NINE) {
                        marks = markAround(marks, i);
                    }
                    if (tiles[i].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                        marks = markCross(marks, i);
                    }
                }
            }

            // A value of 0 or less, or past the last cell, skips this step. A SUPER_NINE or
            // SUPER_CROSS at the swapped cell spreads its marks again here even if a pass above
            // already did.
            if (swapFrom > 0 && swapFrom < this.layout.getCellCount() && marks[swapFrom] > 2) {
                if (tiles[swapFrom].getSuffix() == MonsterSuffix.SUPER_NINE) {
                    marks = markAround(marks, swapFrom);
                    matched = true;
                }
                if (tiles[swapFrom].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                    marks = markCross(marks, swapFrom);
                    matched = true;
                }
            }

            if (swapTo > 0 && swapTo < this.layout.getCellCount() && marks[swapTo] > 2) {
                if (tiles[swapTo].getSuffix() == MonsterSuffix.SUPER_NINE) {
                    marks = markAround(marks, swapTo);
                    matched = true;
                }
                if (tiles[swapTo].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                    marks = markCross(marks, swapTo);
                    matched = true;
                }
            }

            // A second pass lets cells newly marked by the swapped specials spread in turn.
            for (i = 0; i < marks.length; ++i) {
                if (marks[i] > 2) {
                    if (tiles[i].getSuffix() == MonsterSuffix.SUPER_NINE) {
                        marks = markAround(marks, i);
                    }
                    if (tiles[i].getSuffix() == MonsterSuffix.SUPER_CROSS) {
                        marks = markCross(marks, i);
                    }
                }
            }
            // collapseColumns reads removeFlags without a null check, so this null is not valid
            // input there.
            if (!matched) {
                marks = null;
            }
        }
        return marks;
    }

    /**
     * Exchanges the Monster objects themselves, suffix and count included, unlike trySwap, which
     * moves only types. It checks range but neither adjacency nor whether a match results, and
     * changes nothing when either index is out of range.
     */
    public final boolean swapCells(int firstIndex, int secondIndex) {
        boolean validSwap = false;
        if (firstIndex >= 0 && firstIndex < this.layout.getCellCount() &&
                secondIndex >= 0 && secondIndex < this.layout.getCellCount()) {
            validSwap = true;
            Monster temp = this.tiles[firstIndex];
            this.tiles[firstIndex] = this.tiles[secondIndex];
            this.tiles[secondIndex] = temp;
        }

        return validSwap;
    }

    /**
     * Returns the board's own array, so writes through it change this board.
     */
    public final Monster[] getTiles() {
        return tiles;
    }

    /**
     * The live list: records accumulate across collapseColumns, clearCell and findMatches with
     * bonus types 4 and 5 until clearEvents.
     */
    public final List<BoardCell> getEvents() {
        return this.events;
    }

    /**
     * Empties the shared list in place, so a list obtained earlier from getEvents becomes empty
     * too.
     */
    public final void clearEvents() {
        this.events.clear();
    }


    /**
     * Searches for a swap that trySwap accepts and stores it as matchStart and matchEnd, lower
     * index first. Only odd indices are scanned: with 7 columns an index is odd exactly when row +
     * column is odd, and each adjacent pair has one such cell, so trying all four neighbours of
     * odd cells covers every pair. Example: the pair 0 and 1 is found from 1, the pair 0 and 7
     * from 7.
     */
    public final boolean findHint() {
        boolean foundHint = false;
        for (int i = 1; i < layout.getCellCount(); i += 2) {
            int col = layout.columnOf(i);
            int row = layout.rowOf(i);
            if (tiles[i].getCount() <= 0 && tiles[i].getCount() <= 0) {
                // trySwap already requires both counts at or below 0; the check after each hit
                // returns only when the neighbour's count is exactly 0, otherwise the pair stays
                // stored and the search goes on.
                if (col > 0 && trySwapAt(col, row, col - 1, row)) {
                    matchStart = i - 1;
                    matchEnd = i;
                    if (tiles[i - 1].getCount() == 0) {
                        return true;
                    }
                }

                if (col < layout.columns() - 1 && trySwapAt(col, row, col + 1, row)) {
                    matchStart = i;
                    matchEnd = i + 1;
                    if (tiles[i + 1].getCount() == 0) {
                        return true;
                    }
                }

                if (row > 0 && trySwapAt(col, row, col, row - 1)) {
                    // Offsets of 7 move one row up or down, matching the grid width the scan
                    // takes.
                    matchStart = i - 7;
                    matchEnd = i;
                    if (tiles[i - 7].getCount() == 0) {
                        return true;
                    }
                }

                if (row < layout.rows() - 1 && trySwapAt(col, row, col, row + 1)) {
                    matchStart = i;
                    matchEnd = i + 7;
                    if (tiles[i + 7].getCount() == 0) {
                        return true;
                    }
                }
            }
        }
        // Without a return above the result is false, yet matchStart and matchEnd may hold the
        // last pair stored here or the values from an earlier call.
        return foundHint;
    }

    /**
     * Reads the pair findHint stored; both are 0 on a board where findHint never stored one.
     */
    public final int getMatchStart() {
        return this.matchStart;
    }

    public final int getMatchEnd() {
        return this.matchEnd;
    }
}
