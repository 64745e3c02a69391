package com.prilavex.android.pge.entity.shape.image;

import android.graphics.Canvas;

import com.prilavex.android.pge.entity.shape.BoxEntity;
import com.prilavex.android.pge.view.bitmap.ImageBank;

public class ImageEntity extends BoxEntity
{
	protected ImageBank view;
	private boolean disabled = false;
	
	/**
	 * view is stored as given; Backdrop passes null here.
	 */
	public ImageEntity(ImageBank view, int startX, int startY, int baseWidth, int baseHeight)
	{
		super(startX, startY, baseWidth, baseHeight);
		this.view = view;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(null, null, this.bounds, null);
	}
}
