package com.prilavex.android.pge.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Determines the Rect of a frame in a sprite sheet. The frames are laid out
 * horizontally without padding, each taking an equal share of the bitmap's
 * width and its full height.
 */
public final class SpriteSheetHelper {

	public static Rect getFrameRect(Bitmap bitmap, int animationLength,
			int currentIndex) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// determine the current frame
		int frameWidth = bitmapWidth / animationLength;
		int frameHeight = bitmapHeight;
		int horizontalPadding = 0;
		int verticalPadding = 0;
		// Example: a 400-px-wide bitmap with animationLength 4 gives 100-px frames, and index 2
		// spans 200 to 300. Leftover pixels from the division are never used. An animationLength
		// of 0 throws, and currentIndex is not range-checked.
		int left = currentIndex * (frameWidth + horizontalPadding)
				+ horizontalPadding;
		int top = verticalPadding;
		int right = left + frameWidth;
		int bottom = top + frameHeight;

		Rect srcRect = new Rect();
		srcRect.set(left, top, right, bottom);

		return srcRect;
	}
}
