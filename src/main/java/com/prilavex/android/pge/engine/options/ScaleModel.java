package com.prilavex.android.pge.engine.options;

/**
 * How the 480x800 design area is mapped onto the screen.
 */
public enum ScaleModel
{
	/** Each axis is scaled on its own, so the design area fills the screen. */
	FULLSCREEN,
	/** One scale for both axes, so the design area keeps its aspect ratio. */
	CONSTRAIN
}
