/*
 * Lookup from a scene's image id to its bitmap; ResourceLoader implements it.
 */
package com.prilavex.android.pge.view.image;

import android.graphics.Bitmap;

/**
 * Gives the bitmap that a scene draws for an image id.
 */
public interface ImageBank
{
	Bitmap getBitmap(int id);
}
