/*
 * Mutable record with public fields and no checks; each field holds whatever its builder last set.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * One cell event built by GameBoard: the monster moves from position to target.
 */
public final class BoardCell {
    public int position;
    public int target;
    public Monster monster;
    public MonsterState state;
    public int spawnOrder;
}
