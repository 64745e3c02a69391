/*
 * Hosts the drawing surface and forwards every touch to the engine given through setEngine,
 * ignoring touches until one is set.
 */
package com.prilavex.android.pge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.prilavex.android.pge.engine.GameEngine;

/**
 * The surface that a GameEngine draws into, declared in the layouts. Touches go to the engine's
 * root entity.
 */
public class GameView extends SurfaceView
{
	/**
	 * Null until setEngine is called; touches before then are consumed without effect.
	 */
	private GameEngine engine;
	
	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setEngine(GameEngine engine)
	{
		this.engine = engine;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(engine != null)
			engine.onTouch(event);
		// Always consumed, so the MOVE and UP events of a gesture arrive as well.
		return true;
	}
}
