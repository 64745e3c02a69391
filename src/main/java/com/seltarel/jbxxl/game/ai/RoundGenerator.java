/*
 * Builds a random digit string, using a new Random on each call.
 */
package com.seltarel.jbxxl.game.ai;

import java.util.Random;

/**
 * Makes up the rival of a new round: a name of 3 to 7 digits, the lengths that VictoryScene
 * sizes its title for.
 */
public final class RoundGenerator {
    private RoundGenerator() {
    }

    public static String generate() {
        Random random = new Random();
        int length = 3 + random.nextInt(5);
        StringBuilder name = new StringBuilder();
        // The first digit is 1 to 9, so no name starts with 0: with length 4, the digits 7, 0, 2
        // and 5 give 7025.
        name.append(1 + random.nextInt(9));
        while (name.length() < length) {
            name.append(random.nextInt(10));
        }
        return name.toString();
    }
}
