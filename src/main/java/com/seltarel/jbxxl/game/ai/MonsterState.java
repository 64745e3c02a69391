/*
 * Three event kinds, one for each BoardCell, with no data of their own.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * What a BoardCell event does: a new tile spawned, a tile that falls or stays, a tile removed.
 */
public enum MonsterState {
    NEW, MOVE, REMOVE
}
