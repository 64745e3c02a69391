package com.prilavex.android.pge.entity;

import com.prilavex.android.pge.engine.update.Updatable;
import com.prilavex.android.pge.input.TouchListener;
import com.prilavex.android.pge.view.Drawable;

/**
 * Touch-enabled objects that can be added to an Entity, which registers them with the
 * ComponentManager. These are called upon when a touch event is received.
 */
public interface Component extends TouchListener, Updatable, Drawable
{
	/**
	 * Set the Entity's parent.
	 * Called from addChild method-- should never need to be called outside of that method.
	 * 
	 * @param entity Entity to set as parent.
	 */
	void setParent(Component entity);
	
	/**
	 * Used to determine whether or not the Component still needs to be drawn and updated.
	 * 
	 * @return A boolean flag, true if the Entity should be removed.
	 */
	boolean isFinished();
}
