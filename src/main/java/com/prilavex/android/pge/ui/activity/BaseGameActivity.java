/*
 * Runs a game inside an Android activity: onCreate optionally makes the window fullscreen, records
 * the screen size and builds the engine through onCreateEngine, and the first onResume binds the
 * game view, builds the scene and starts the engine. Every pause and resume then pauses or resumes
 * all engines through static calls before notifying the subclass hooks. The engine is shared state
 * set in onCreate, so postToEngine needs onCreate to have run first.
 */
package com.prilavex.android.pge.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.ui.GameHost;
import com.prilavex.android.pge.view.GameView;

/**
 * Contains the main lifecycle code for any game.
 */
public abstract class BaseGameActivity extends Activity implements GameHost {

	protected GameEngine gameEngine;
	/**
	 * Set after the first resume so the view binding, scene creation and engine start happen only
	 * once per activity instance.
	 */
	protected boolean initialized = false;
	private int screenWidth;
	private int screenHeight;

	public final void postToEngine(Runnable runnable) {
		gameEngine.postToEngine(runnable);
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is added before setContentView, and only when the subclass's
		// onPrepare returns true.
		if (onPrepare()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Call contentView building method
		setContentView(getLayoutId());

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Create game engine
		gameEngine = onCreateEngine();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(gameEngine != null){
			gameEngine.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		GameEngine.pauseAll();
		onGamePause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The game view is bound to the engine only on the first resume
		if (!initialized) {
			GameView view = findViewById(getGameViewId());
			view.setEngine(gameEngine);
			InteractiveEntity rootEntity = onCreateScene();
			gameEngine.start(view.getHolder(), rootEntity);
			onGameLoaded();

			initialized = true;
		}

		GameEngine.resumeAll();
		onGameResume();
	}

}
