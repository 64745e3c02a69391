package com.prilavex.android.pge.engine.update;

/**
 * Objects that the engine loop advances once a frame.
 */
public interface Updatable
{
	/**
	 * @param deltaTime seconds elapsed since the last frame.
	 */
	void update(float deltaTime);
}
