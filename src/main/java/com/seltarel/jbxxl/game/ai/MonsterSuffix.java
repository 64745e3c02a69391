/*
 * NONE marks a plain tile; only SUPER_ICE starts a Monster's count at 1.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * SUPER_ICE is a frozen tile, SUPER_NINE clears its eight neighbours and SUPER_CROSS its row and
 * column when matched.
 */
public enum MonsterSuffix {
    NONE, SUPER_ICE, SUPER_NINE, SUPER_CROSS
}
