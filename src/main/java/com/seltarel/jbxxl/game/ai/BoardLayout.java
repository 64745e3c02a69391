/*
 * Stateless 7×7 geometry, so every instance that create returns behaves the same.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * The 7×7 grid behind GameBoard: cell index = row * 7 + col, 0 to 48.
 */
public final class BoardLayout {
    private static final int SIZE = 7;

    private BoardLayout() {
    }

    public static BoardLayout create() {
        return new BoardLayout();
    }

    public int getCellCount() {
        return SIZE * SIZE;
    }

    /**
     * Takes the column first: column 3, row 2 gives 2*7+3 = 17, with no bounds check.
     */
    public int indexAt(int col, int row) {
        return row * SIZE + col;
    }

    /**
     * The inverse of indexAt: 17 gives column 3 and row 2.
     */
    public int columnOf(int index) {
        return index % SIZE;
    }

    public int rowOf(int index) {
        return index / SIZE;
    }

    public int columns() {
        return SIZE;
    }

    public int rows() {
        return SIZE;
    }
}
