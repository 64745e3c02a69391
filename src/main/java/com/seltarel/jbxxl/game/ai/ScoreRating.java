/*
 * Integer division of the score, with negatives clamped to 0: 25000 gives level 2 and rank 2, and
 * 45000 gives level 4 and rank 3.
 */
package com.seltarel.jbxxl.game.ai;

/**
 * Rates a round's raw score: the level is the number of whole 10000s, and the rank is that level
 * capped at 3, one for each of the four level icons.
 */
public final class ScoreRating {
    private ScoreRating() {
    }

    public static int levelFor(int score) {
        return Math.max(score, 0) / 10000;
    }

    public static int rankFor(int score) {
        return Math.min(levelFor(score), 3);
    }
}
