/*
 * Exercises GameBoard's match rules, mostly on the fixed first-game layout. Swaps are tried first,
 * and findMatches returns one flag per cell, where a value above 2 marks a cell to clear.
 * collapseColumns then removes the flagged cells, drops the tiles above them and fills the gaps,
 * reporting what moved. The third argument of findMatches picks the mode: 0 for a line made by a
 * swap, 2 for the bomb, and 4 and 5 for the colour clears. Ice and the board's events go through
 * the same path, and the last test samples random boards.
 */
package com.seltarel.jbxxl.game.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.board.BoardLayer;
import com.seltarel.jbxxl.game.board.BoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rule tests through GameBoard. A fresh install gets the fixed first-game layout, rows 0-6:
 * 1231344 / 5143542 / 4332332 / 1135135 / 4514424 / 3455212 / 5522451 (GOLD_LEVEL_n).
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    @Before
    public void setUp() {
        // GameConfig must be bound to the app before createBoard reads the saved round count.
        // Robolectric gives each test fresh storage, so that count starts at its default.
        GameConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void swapIsKeptOnlyWhenItMakesThreeInALine() {
        GameBoard board = GameBoard.createBoard();
        Monster[] tiles = board.getTiles();
        Monster top = tiles[2];

        // 2<->9 puts GOLD_LEVEL_3 into column 2, rows 1-3.
        assertTrue(board.trySwap(2, 9));
        // Swapping 0 and 1 makes row 0 read 2131344, and column 1 then reads 1,1,3, so no run of
        // three forms and the swap is refused.
        assertFalse(board.trySwap(0, 1));
        assertFalse("not neighbours", board.trySwap(2, 16));
        assertSame("trySwap leaves the board as it was", top, tiles[2]);
        assertEquals(MonsterType.GOLD_LEVEL_3, tiles[2].getType());
        // A null result means no cell to clear: the first-game layout starts without a line.
        assertNull(board.findMatches(-1, -1, 0));
    }

    @Test
    public void matchedCellsGoColumnsFallAndNewTilesFill() {
        GameBoard board = GameBoard.createBoard();
        Monster[] tiles = board.getTiles();
        Monster faller = tiles[9];
        Monster left = tiles[22];
        board.swapCells(2, 9);

        // After the swap, cells 9, 16 and 23 (column 2, rows 1 to 3) all hold GOLD_LEVEL_3.
        int[] flags = board.findMatches(2, 9, 0);
        assertNotNull(flags);
        for (int i = 0; i < flags.length; i++) {
            assertEquals("cell " + i, i == 9 || i == 16 || i == 23, flags[i] > 2);
        }

        FillResult result = board.collapseColumns(flags, false);
        assertEquals(3, result.clearedCells.size());
        assertEquals(3, result.maxRun);
        // Cell 2 now holds the old cell 9 tile. It drops past the three cleared rows, from row 0
        // to row 3, which is cell 23.
        assertSame("the tile above the run fell three rows", faller, tiles[23]);
        assertSame(left, tiles[22]);
        // The three slots left empty at the top of column 2 get NEW tiles, each already placed in
        // the board slot its cell targets.
        int spawned = 0;
        for (BoardCell cell : result.movedCells) {
            if (cell.state == MonsterState.NEW) {
                spawned++;
                assertSame(tiles[cell.target], cell.monster);
            } else {
                assertEquals(2, cell.position);
                assertEquals(23, cell.target);
            }
        }
        assertEquals(3, spawned);
        for (Monster tile : tiles) {
            assertNotNull(tile);
        }
    }

    @Test
    public void iceTakesOneHitBeforeItGoes() {
        GameBoard board = GameBoard.createBoard();
        Monster[] tiles = board.getTiles();
        // Ice at cell 16 joins the 9-16-23 line but survives it.
        Monster ice = new Monster(MonsterType.GOLD_LEVEL_3, MonsterSuffix.SUPER_ICE);
        tiles[16] = ice;
        assertFalse("ice cannot be swapped", board.trySwap(16, 15));

        board.swapCells(2, 9);
        FillResult first = board.collapseColumns(board.findMatches(2, 9, 0), false);
        // Only cells 9 and 23 go. The ice loses its count instead and falls one row into the
        // emptied cell 23, which is reported as one event from 16 to 23.
        assertEquals(2, first.clearedCells.size());
        assertSame("the ice stayed and fell onto the cell below it", ice, tiles[23]);
        assertEquals(0, ice.getCount());
        assertEquals(1, board.getEvents().size());
        assertEquals(16, board.getEvents().get(0).position);
        assertEquals(23, board.getEvents().get(0).target);

        // The bomb block covers cell 23, so the thawed tile goes this time.
        FillResult second = board.collapseColumns(board.findMatches(-1, -1, 2), false);
        // The ice tile is looked up by identity among the cleared cells, since it now sits in a
        // different slot.
        boolean gone = false;
        for (BoardCell cell : second.clearedCells) {
            gone |= cell.monster == ice;
        }
        assertTrue(gone);
    }

    @Test
    public void bombClearsTheBlockAroundTheCentre() {
        GameBoard board = GameBoard.createBoard();
        // The centre of the 7x7 board is cell 24 (row 3, column 3). The check below accepts only
        // cells at most one row and one column away from it, nine in all.
        int[] flags = board.findMatches(-1, -1, 2);
        int marked = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] > 2) {
                marked++;
                assertTrue("cell " + i, Math.abs(i % 7 - 3) <= 1 && Math.abs(i / 7 - 3) <= 1);
            }
        }
        assertEquals(9, marked);
        assertEquals(9, board.collapseColumns(flags, false).clearedCells.size());
    }

    @Test
    public void clearOneColourTakesTheCommonestAndThawsItsIce() {
        // GOLD_LEVEL_4 is the commonest colour of the first-game layout (11 cells); cell 31 is its
        // seventh. Mode 4 is the player's prop, mode 5 the rival's.
        for (int mode = 4; mode <= 5; mode++) {
            // Both flags are static and each mode sets one of them, so they are reset before every
            // pass.
            BoardLayer.hasIce = false;
            BoardView.animating = false;
            GameBoard board = GameBoard.createBoard();
            Monster[] tiles = board.getTiles();
            tiles[31] = new Monster(MonsterType.GOLD_LEVEL_4, MonsterSuffix.SUPER_ICE);

            // Counting 4s row by row in the layout gives 2+2+1+0+4+1+1 = 11.
            int[] flags = board.findMatches(-1, -1, mode);
            int marked = 0;
            for (int i = 0; i < flags.length; i++) {
                assertEquals("cell " + i, tiles[i].getType() == MonsterType.GOLD_LEVEL_4, flags[i] > 2);
                marked += flags[i] > 2 ? 1 : 0;
            }
            assertEquals(11, marked);
            // The ice tile is marked along with the rest but only thawed to count 0. Nothing
            // falls, so its event starts and ends at cell 31.
            assertEquals(0, tiles[31].getCount());
            assertEquals(1, board.getEvents().size());
            assertEquals(31, board.getEvents().get(0).position);
            assertEquals(31, board.getEvents().get(0).target);
            // The two modes differ only in which static flag they raise: the player's mode sets
            // hasIce and the rival's sets animating.
            assertEquals(mode == 4, BoardLayer.hasIce);
            assertEquals(mode == 5, BoardView.animating);
        }
    }

    @Test
    public void findHintFindsALegalMove() {
        GameBoard board = GameBoard.createBoard();
        assertTrue(board.findHint());
        // findHint keeps the pair it found, with the lower index first, and that pair must be a
        // swap trySwap accepts.
        int start = board.getMatchStart();
        int end = board.getMatchEnd();
        assertTrue(start < end);
        assertTrue(board.trySwap(start, end));
    }

    @Test
    public void freshRandomBoardHasNoLineAndAMove() {
        // One played round moves createBoard off the fixed layout onto random ones. Twenty boards
        // are sampled, and each must start with no line and at least one move.
        GameConfig.putInt("play_rounds", 1);
        for (int n = 0; n < 20; n++) {
            GameBoard board = GameBoard.createBoard();
            assertNull(board.findMatches(-1, -1, 0));
            assertTrue(board.findHint());
        }
    }
}
