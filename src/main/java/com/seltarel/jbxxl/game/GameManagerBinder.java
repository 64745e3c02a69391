/*
 * Singleton that keeps no state: each attach call makes a fresh GameManager for the activity,
 * gives it the controller as its view and gives the controller that manager.
 */
package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;

/**
 * Joins a game screen to its round: attach builds a new GameManager for the activity and links
 * it and the controller both ways. It must run before getGameManager().initBoards().
 */
public final class GameManagerBinder {
	private static final GameManagerBinder instance = new GameManagerBinder();

	public static GameManagerBinder getInstance() {
		return instance;
	}

	public final void attach(JbxxlGameActivity activity, GameController view) {
		GameManager manager = new GameManager(activity);
		manager.setView(view);
		view.setGameManager(manager);
	}
}
