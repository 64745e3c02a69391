package com.prilavex.android.pge.input;

import android.view.MotionEvent;

/**
 * Returning true stops a ListTouchDispatcher from passing the event further.
 */
public interface TouchListener
{
	/**
	 * Called when a touch-update (touch, un-touch, swipe, etc.) has been detected.
	 * 
	 * @param motionEvent MotionEvent object containing all touch data.
	 * @return true if the event was handled.
	 */
	boolean onTouch(MotionEvent motionEvent);
}
