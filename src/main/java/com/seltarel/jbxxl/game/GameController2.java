package com.seltarel.jbxxl.game;

import com.seltarel.jbxxl.game.activity.JbxxlGameActivity;

/**
 * Joins a game screen to its round: attach builds a new GameManager for the activity and links
 * it and the controller both ways. It must run before getGameManager().initBoards().
 */
public final class GameController2 {
	private static final GameController2 instance = new GameController2();

	public static GameController2 getInstance() {
		return instance;
	}

	public final void attach(JbxxlGameActivity activity, GameController view) {
		GameManager manager = new GameManager(activity);
		manager.setView(view);
		view.setGameManager(manager);
	}
}
