/*
 * In declaration order NONE comes first, ahead of the five levels.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * The five tile colours. NONE stands for a cell off the board.
 */
public enum MonsterType {
    NONE, GOLD_LEVEL_1, GOLD_LEVEL_2, GOLD_LEVEL_3, GOLD_LEVEL_4, GOLD_LEVEL_5
}
