/*
 * Declares the callbacks an activity implements so BaseGameActivity can set it up: window mode,
 * layout and view ids, engine and scene, then the load, pause and resume notifications.
 */
package com.prilavex.android.pge.ui;

import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;

/**
 * The hooks that BaseGameActivity calls, listed in the order it calls them.
 */
public interface GameHost
{
	/**
	 * First thing in onCreate, before the content view, the engine and the scene.
	 * 
	 * @return true to run the activity full screen.
	 */
	boolean onPrepare();
	
	int getLayoutId();
	
	GameEngine onCreateEngine();
	
	/**
	 * @return id of the GameView in the layout from getLayoutId.
	 */
	int getGameViewId();
	
	InteractiveEntity onCreateScene();
	
	/**
	 * Called once, after the engine has started on the scene.
	 */
	void onGameLoaded();
	
	void onGamePause();
	
	void onGameResume();
}
