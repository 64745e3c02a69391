/*
 * Static holder: the values last as long as the process and start as false and 0.
 */
package com.seltarel.jbxxl.game;

/**
 * Login-time flags that JbxxlApplication loads from the "jbxxl_game_info" preferences.
 */
public final class GameData {
	public static boolean hasInit;
	public static boolean hasShowHint;
	public static int moreGameNum;
}
