/*
 * Computes the scale and offset that place the fixed design area on a given screen and stores them
 * in static fields, so a later construction overwrites the values for every reader.
 */
package com.prilavex.android.pge.engine.options;

/**
 * Maps the 480x800 design coordinates that scenes are laid out in to screen pixels:
 * screen = offset + design * scale, per axis. The constructor sets the values that the static
 * getters give, so it must run before any entity is built.
 */
public final class ScreenMetrics
{
	private static final int DESIGN_WIDTH = 480;
	private static final int DESIGN_HEIGHT = 800;
	
	private static int width;
	private static int height;
	private static int gameWidth;
	private static int gameHeight;
	private static int offsetX;
	private static int offsetY;
	/**
	 * Scales start at 1, so reads before any construction leave design coordinates unscaled; the
	 * other fields start at 0.
	 */
	private static float scaleX = 1f;
	private static float scaleY = 1f;
	
	/**
	 * @param screenWidth screen width in pixels
	 * @param screenHeight screen height in pixels
	 * @param model how the design area is scaled
	 * @param centre true to centre the game area on the screen, false to keep it at the top left
	 */
	public ScreenMetrics(int screenWidth, int screenHeight, ScaleModel model, boolean centre)
	{
		width = screenWidth;
		height = screenHeight;
		// For 720x1280 these give 1.5 and 1.6; FULLSCREEN keeps both, so height is stretched more
		// than width.
		scaleX = (float)screenWidth/DESIGN_WIDTH;
		scaleY = (float)screenHeight/DESIGN_HEIGHT;
		if(model == ScaleModel.CONSTRAIN)
		{
			// 1080x1920 gives scale 2.25 and a 1080x1800 game area.
			scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		// The cast truncates, so a fractional product loses up to one pixel.
		gameWidth = (int)(DESIGN_WIDTH*scaleX);
		gameHeight = (int)(DESIGN_HEIGHT*scaleY);
		// In the constrained 1080x1920 case, centring gives offsetX 0 and offsetY (1920 - 1800)/2
		// = 60.
		offsetX = centre ? (screenWidth - gameWidth)/2 : 0;
		offsetY = centre ? (screenHeight - gameHeight)/2 : 0;
	}
	
	public static int getWidth()
	{
		return width;
	}
	
	public static int getHeight()
	{
		return height;
	}
	
	public static int getGameWidth()
	{
		return gameWidth;
	}
	
	public static int getGameHeight()
	{
		return gameHeight;
	}
	
	public static float getScaleX()
	{
		return scaleX;
	}
	
	public static float getScaleY()
	{
		return scaleY;
	}
	
	/**
	 * @return screen x, in pixels, of the game area's left edge.
	 */
	public static int getOffsetX()
	{
		return offsetX;
	}
	
	/**
	 * @return screen y, in pixels, of the game area's top edge.
	 */
	public static int getOffsetY()
	{
		return offsetY;
	}
}
