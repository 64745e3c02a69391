package com.prilavex.android.pge.hud;

import com.prilavex.android.pge.entity.Component;

/**
 * Registers drawable components added to entities.
 */
public interface ComponentManager
{
	/**
	 * Entity.addChild calls this for each added child and ignores the result.
	 */
	boolean register(Component comp);
}
