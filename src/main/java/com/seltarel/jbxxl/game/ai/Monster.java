/*
 * Mutable tile state made of type, suffix and count, each with a plain getter and setter;
 * randomType picks one of the five gold levels uniformly from one shared Random.
 */
package com.seltarel.jbxxl.game.ai;

import java.util.Random;

/**
 * One tile. count is the ice's hit points: an ice tile starts at 1 and a plain tile at 0, and a
 * tile with count above 0 can neither be swapped nor removed.
 */
public final class Monster {
    /**
     * NONE is left out, so randomType never returns it.
     */
    private static final MonsterType[] COLOURS = {
            MonsterType.GOLD_LEVEL_1, MonsterType.GOLD_LEVEL_2, MonsterType.GOLD_LEVEL_3,
            MonsterType.GOLD_LEVEL_4, MonsterType.GOLD_LEVEL_5
    };
    private static final Random RANDOM = new Random();

    private MonsterType type;
    private MonsterSuffix suffix;
    private int count;

    public Monster(MonsterType type, MonsterSuffix suffix) {
        this.type = type;
        this.suffix = suffix;
        // Only the constructor ties count to suffix; setSuffix later leaves count unchanged.
        this.count = suffix == MonsterSuffix.SUPER_ICE ? 1 : 0;
    }

    public static MonsterType randomType() {
        return COLOURS[RANDOM.nextInt(COLOURS.length)];
    }

    public MonsterType getType() {
        return type;
    }

    public void setType(MonsterType type) {
        this.type = type;
    }

    public MonsterSuffix getSuffix() {
        return suffix;
    }

    public void setSuffix(MonsterSuffix suffix) {
        this.suffix = suffix;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stored as given, with no check against negative values.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
