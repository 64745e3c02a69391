/*
 * Image entity built with no image bank, at the origin, with zero size.
 */
package com.prilavex.android.pge.hud;

import com.prilavex.android.pge.entity.shape.image.ImageEntity;

public final class Backdrop extends ImageEntity
{
	protected Backdrop()
	{
		super(null, 0, 0, 0, 0);
	}
}
