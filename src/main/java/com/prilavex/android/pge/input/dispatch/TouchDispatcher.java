package com.prilavex.android.pge.input.dispatch;

import com.prilavex.android.pge.input.TouchListener;

/**
 * Interface for the common method by which a list of TouchListeners can be maintained.
 */
public interface TouchDispatcher extends TouchListener
{
	/**
	 * Add a TouchListener
	 * @param listener TouchListener to add
	 */
	void addListener(TouchListener listener);
}
