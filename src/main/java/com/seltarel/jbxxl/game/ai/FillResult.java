/*
 * Plain result holder with public fields; each list stays null until the producer assigns it.
 */
package com.seltarel.jbxxl.game.ai;

import java.util.List;

/**
 * What GameBoard.collapseColumns did: the cells removed, the cells that fell, stayed or spawned,
 * and the most cells removed from one column.
 */
public final class FillResult {
    public List<BoardCell> clearedCells;
    public List<BoardCell> movedCells;
    public int maxRun;
}
