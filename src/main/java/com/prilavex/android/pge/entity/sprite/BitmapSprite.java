/*
 * Interactive entity that decodes a bitmap resource, stretches it to the full screen size, draws
 * it over the whole screen, and hands it to the recycler on release.
 */
package com.prilavex.android.pge.entity.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.bitmap.BitmapRecycler;

/**
 * Entity that draws a bitmap scaled to fill the screen.
 */
public abstract class BitmapSprite extends InteractiveEntity
{
	private Bitmap bitmap;
	private Rect bounds;
	
	public final void loadBitmap(Resources res, int resourceId)
	{
		this.bounds = new Rect(0, 0, ScreenMetrics.getWidth(), ScreenMetrics.getHeight());
		this.bitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(res, resourceId),
				ScreenMetrics.getWidth(),
				ScreenMetrics.getHeight(),
				false);
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		// Relies on loadBitmap having run first, since that call sets both the bitmap and the
		// bounds.
		canvas.drawBitmap(bitmap, null, bounds, null);
	}
	
	@Override
	public void release()
	{
		// Interactive children are released before this sprite's own bitmap is recycled.
		super.release();
		BitmapRecycler.recycle(bitmap);
	}
}
