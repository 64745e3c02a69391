package com.prilavex.android.pge.entity;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.hud.ComponentManager;
import com.prilavex.android.pge.view.Drawable;

import java.util.ArrayList;

/**
 * Entities are the basic objects in the program. They can be drawn and updated, and have a reference
 * to their parent and any children.
 */
public class Entity implements Component
{
	/**
	 * Used for registering new Components
	 */
	public static ComponentManager manager;
	/**
	 * Parent Entity that created this one
	 */
	private Component parent;
	/**
	 * ArrayList of Child Entities created by this Entity
	 */
	protected ArrayList<Component> children;
	/**
	 * Flag that indicates whether this Entity should be removed
	 */
	protected boolean finished = false;
	/**
	 * Flag that indicates whether this Entity should be drawn
	 */
	protected boolean visible = true;
	/**
	 * Flag that, when set, stops this Entity from being updated
	 */
	protected boolean paused = false;
	/**
	 * When false, children are skipped in draw but still updated.
	 */
	protected boolean drawChildren = true;
	/**
	 * When set, child Entities are not updated
	 */
	protected boolean skipChildUpdates = false;
	
	private int positionX;
	private int positionY;
	
	/**
	 * Called when the Entity needs to be updated. If the Entity is not paused, then onUpdate will be
	 * called, along with all of the Child Entities' update methods. Child Entities marked as finished
	 * are removed afterwards.
	 * 
	 * @param deltaTime time elapsed since the last update.
	 */
	@Override
	public final void update(float deltaTime)
	{
		// Pausing skips this Entity's and its children's updates, but draw still runs.
		if(!paused)
		{
			onUpdate(deltaTime);
			// Children are updated only while skipChildUpdates is false, which is the default.
			if(children != null && !skipChildUpdates)
			{
				for(Component child : children)
				{
					// All children update before finished ones are removed, so one that finishes
					// now is dropped this same frame.
					child.update(deltaTime);
				}
				
				boolean needsTrim = false;
				// Finished children are collected first because removing from children while
				// iterating it would throw ConcurrentModificationException.
				ArrayList<Component> toRemove = new ArrayList<Component>();
				for(Component child : children)
				{
					if(child.isFinished())
					{
						toRemove.add(child);
						needsTrim = true;
					}
				}
				
				if(needsTrim)
				{
					for(Component component : toRemove)
					{
						children.remove(component);
					}
				}
				
			}
		}
	}
	/**
	 * Define in subclasses to determine how the Entity updates itself.
	 * 
	 * @param deltaTime time elapsed since the last update.
	 */
	protected void onUpdate(float deltaTime) { }
	
	
	/**
	 * Used to determine whether or not the Entity still needs to be drawn and updated.
	 * 
	 * @return A boolean flag, true if the Entity should be removed.
	 */
	@Override
	public final boolean isFinished()
	{
		return finished;
	}
	
	public void setPosition(int x, int y)
	{
		// Maps design coordinates to screen pixels, truncating toward zero; origin 10, scale 1.5,
		// x 7 gives 10 + 10 = 20.
		positionX = ScreenMetrics.getOffsetX() + (int)(x*ScreenMetrics.getScaleX());
		positionY = ScreenMetrics.getOffsetY() + (int)(y*ScreenMetrics.getScaleY());
	}
	
	/**
	 * Called when drawing needs to be done.
	 * In addition to performing subclass-dependent drawing, the children's draw will be called.
	 * 
	 * @param canvas Canvas object used for drawing.
	 */
	@Override
	public final void draw(Canvas canvas)
	{
		if(visible)
		{
			onDraw(canvas);
			if(children != null && drawChildren)
			{
				for(Component child : children)
				{
					child.draw(canvas);
				}
			}
		}
	}
	/**
	 * Define in subclasses to determine how the Entity draws itself. Called when drawing needs to be done.
	 * 
	 * @param canvas Canvas object used for drawing.
	 */
	protected void onDraw(Canvas canvas) { }
	
	/**
	 * Set the Entity's parent.
	 * Called from addChild method-- should never need to be called outside of that method.
	 * 
	 * @param entity Entity to set as parent.
	 */
	@Override
	public final void setParent(Component entity)
	{
		this.parent = entity;
	}
	
	public final Component getParent()
	{
		return parent;
	}
	
	/**
	 * Adds a child Entity to this Entity.
	 * Once added, the child and its children will be updated and drawn whenever this Entity is.
	 * 
	 * @param child Entity to add as a child.
	 * @return boolean value indicating if add was successful (fails if child is null).
	 */
	public boolean addChild(Component child)
	{
		// A null child is rejected before the list is created, so children stays null until the
		// first real add.
		if(child == null)
			return false;
		
		if(children == null)
			children = new ArrayList<Component>();
		// Duplicates are not checked; a child added twice is updated and drawn twice.
		children.add(child);
		child.setParent(this);
		// Every Component is a Drawable, so manager must be set before any child is added.
		if(child instanceof Drawable)
			manager.register(child);
		return true;
	}
	
	
	public final int getPositionX()
	{
		return positionX;
	}
	public final int getPositionY()
	{
		return positionY;
	}
	
	public final void setVisible(boolean flag)
	{
		visible = flag;
	}
	
	public final boolean isVisible()
	{
		return visible;
	}
	
	@Override
	public boolean onTouch(MotionEvent motionEvent)
	{
		return false;
	}
}
