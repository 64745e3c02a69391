package com.prilavex.android.pge.input.dispatch;

import android.view.MotionEvent;

import com.prilavex.android.pge.input.TouchListener;

import java.util.ArrayList;

/**
 * Dispatches touch events to a list of TouchListeners, stopping at the first one that handles
 * the event.
 * 
 * @see TouchListener
 */
public final class ListTouchDispatcher implements TouchDispatcher
{
	private final ArrayList<TouchListener> listeners;
	
	public ListTouchDispatcher()
	{
		listeners = new ArrayList<TouchListener>();
	}
	
	@Override
	public final void addListener(TouchListener listener)
	{
		// Null listeners are dropped so onTouch never calls through a null.
		if(listener != null)
		{
			listeners.add(listener);
		}
	}
	
	@Override
	public final boolean onTouch(MotionEvent motionEvent)
	{
		if(listeners.size() > 0)
		{
			// Insertion order is priority; a listener added twice is asked twice.
			for(TouchListener listener : listeners)
			{
				if(listener.onTouch(motionEvent))
					return true;
			}
		}
		return false;
	}
}
