package com.seltarel.jbxxl.game;

/**
 * Starts at 3. finishRound returns it to 3, showHint does nothing while it is 4, and
 * showMonsterBoard syncs without force only at 3.
 */
public final class GameState {
	public static int state;

	static {
		state = 3;
	}
}
