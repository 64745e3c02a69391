/*
 * Box entity that holds an image bank and paints into its scaled bounds from onDraw, which
 * Entity.draw calls only while the entity is visible.
 */
package com.prilavex.android.pge.entity.shape.image;

import android.graphics.Canvas;

import com.prilavex.android.pge.entity.shape.BoxEntity;
import com.prilavex.android.pge.view.image.ImageBank;

public class ImageEntity extends BoxEntity
{
	protected ImageBank imageBank;
	private boolean disabled = false;
	
	/**
	 * imageBank is stored as given; Backdrop passes null here.
	 */
	public ImageEntity(ImageBank imageBank, int startX, int startY, int baseWidth, int baseHeight)
	{
		super(startX, startY, baseWidth, baseHeight);
		this.imageBank = imageBank;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(null, null, this.bounds, null);
	}
}
