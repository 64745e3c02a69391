/*
 * Static helper that recycles a bitmap at most once, so a second call on the same bitmap does
 * nothing.
 */
package com.prilavex.android.pge.view.bitmap;

import android.graphics.Bitmap;

/**
 * Frees the pixel memory of bitmaps that are no longer drawn.
 */
public final class BitmapRecycler
{
	/**
	 * @param bitmap bitmap to free; null, as when nothing was loaded yet, is ignored.
	 */
	public static void recycle(Bitmap bitmap)
	{
		if(bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
