/*
 * Keeps an on-screen rectangle for an entity: the base size is scaled once by the screen scale
 * factors, and every position change rebuilds the bounds from the scaled position plus that size.
 */
package com.prilavex.android.pge.entity.shape;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.entity.Entity;

/**
 * Entity occupying a rectangle whose size is scaled to the screen.
 */
public abstract class BoxEntity extends Entity
{
	private int width;
	private int height;
	protected Rect bounds;
	
	private int baseWidth;
	private int baseHeight;
	private int startX;
	private int startY;
	
	public BoxEntity(int startX, int startY, int baseWidth, int baseHeight)
	{
		this.startX = startX;
		this.startY = startY;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		
		this.bounds = new Rect();
		
		// Width and height must be set before setPosition below, which adds them to the position;
		// for example, a baseWidth of 100 at scaleX 1.5 gives 150.
		this.width = (int)(baseWidth*ScreenMetrics.getScaleX());
		this.height = (int)(baseHeight*ScreenMetrics.getScaleY());
		
		this.setPosition(startX, startY);
	}
	
	@Override
	public final void setPosition(int x, int y)
	{
		// The parent maps x and y to pixels with the screen offset and scale, so a left edge of 40
		// with width 150 gives a right edge of 190.
		super.setPosition(x, y);
		this.bounds.set(
				this.getPositionX(),
				this.getPositionY(),
				this.getPositionX()+width,
				this.getPositionY()+height
		);
	}
	
	@Override
	public boolean onTouch(MotionEvent motionEvent)
	{
		return false;
	}
	
	public final Rect getBounds()
	{
		return this.bounds;
	}
}
