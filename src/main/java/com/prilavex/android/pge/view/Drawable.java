/*
 * A single callback that paints an object onto the given canvas.
 */
package com.prilavex.android.pge.view;

import android.graphics.Canvas;

/**
 * Objects that the engine loop draws once a frame.
 */
public interface Drawable
{
	void draw(Canvas canvas);
}
