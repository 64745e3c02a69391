/*
 * Entity that routes touch events through a dispatcher to its added listeners in the order they
 * were added, stopping at the first that handles the event, and releases its interactive children.
 */
package com.prilavex.android.pge.entity.sprite;

import android.view.MotionEvent;

import com.prilavex.android.pge.entity.Component;
import com.prilavex.android.pge.entity.Entity;
import com.prilavex.android.pge.input.TouchListener;
import com.prilavex.android.pge.input.dispatch.ListTouchDispatcher;
import com.prilavex.android.pge.input.dispatch.TouchDispatcher;

/**
 * Entity that forwards touch events to its registered TouchListeners.
 */
public abstract class InteractiveEntity extends Entity implements TouchListener
{
	private TouchDispatcher touchDispatcher;
	private int touchX;
	private int touchY;
	
	public InteractiveEntity()
	{
		this.touchDispatcher = new ListTouchDispatcher();
	}
	
	public final void addTouchListener(TouchListener component)
	{
		touchDispatcher.addListener(component);
	}
	
	@Override
	public final boolean onTouch(MotionEvent motionEvent)
	{
		// Returns false when no listener handles the event; the dispatcher drops null listeners
		// when they are added.
		return touchDispatcher.onTouch(motionEvent);
	}
	
	public final void setTouchPosition(int x, int y)
	{
		this.touchX = x;
		this.touchY = y;
	}
	
	@Override
	public final boolean addChild(Component child)
	{
		return super.addChild(child);
	}
	
	public void release()
	{
		// Only InteractiveEntity children are released, and each of them recurses into its own
		// children.
		if(children != null && children.size() > 0)
		{
			for(Component child : children)
			{
				if(child instanceof InteractiveEntity)
					((InteractiveEntity) child).release();
			}
		}
	}
}
