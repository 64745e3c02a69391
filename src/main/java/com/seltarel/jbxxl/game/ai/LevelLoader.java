/*
 * Both loaders ignore levelIndex: cells always come from a new BoardLayout and monsters from the
 * tiles of a newly created GameBoard.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * Loads a level's cells and monsters. Every level uses the one 7×7 layout and a freshly filled
 * board.
 */
public final class LevelLoader {
    private LevelLoader() {
    }

    public static BoardLayout loadCells(int levelIndex) {
        return BoardLayout.create();
    }

    public static Monster[] loadMonsters(int levelIndex) {
        return GameBoard.createBoard().getTiles();
    }
}
