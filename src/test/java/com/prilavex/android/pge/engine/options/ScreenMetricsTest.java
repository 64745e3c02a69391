/*
 * Checks how each ScreenMetrics constructor call sets the static scale, offset and game-area
 * values for a 480 by 800 design, and how BoxEntity bounds follow them into screen pixels.
 */
package com.prilavex.android.pge.engine.options;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;

import com.prilavex.android.pge.entity.shape.BoxEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The engine needs no game application.
@Config(application = Application.class)
public class ScreenMetricsTest
{
	private static Rect boundsOf(int x, int y, int w, int h)
	{
		return new BoxEntity(x, y, w, h) { }.getBounds();
	}
	
	@Test
	public void fullscreenScalesEachAxisOnItsOwnWithNoOffset()
	{
		new ScreenMetrics(720, 1280, ScaleModel.FULLSCREEN, false);
		assertEquals(1.5f, ScreenMetrics.getScaleX(), 0f);
		assertEquals(1.6f, ScreenMetrics.getScaleY(), 1e-6f);
		assertEquals(0, ScreenMetrics.getOffsetX());
		assertEquals(0, ScreenMetrics.getOffsetY());
		assertEquals(720, ScreenMetrics.getGameWidth());
		assertEquals(1280, ScreenMetrics.getGameHeight());
		// Each axis is scaled alone: 10*1.5=15, 20*1.6=32, 110*1.5=165, 60*1.6=96.
		assertEquals(new Rect(15, 32, 165, 96), boundsOf(10, 20, 100, 40));
	}
	
	@Test
	public void constrainKeepsAspectRatioAndCentresTheGameArea()
	{
		new ScreenMetrics(1080, 1920, ScaleModel.CONSTRAIN, true);
		// 1080/480=2.25 and 1920/800=2.4; the smaller scale wins, giving a game height of
		// 800*2.25=1800 and an offset of (1920-1800)/2=60.
		assertEquals(2.25f, ScreenMetrics.getScaleX(), 0f);
		assertEquals(2.25f, ScreenMetrics.getScaleY(), 0f);
		assertEquals(1080, ScreenMetrics.getGameWidth());
		assertEquals(1800, ScreenMetrics.getGameHeight());
		assertEquals(0, ScreenMetrics.getOffsetX());
		assertEquals(60, ScreenMetrics.getOffsetY());
		assertEquals(1080, ScreenMetrics.getWidth());
		assertEquals(1920, ScreenMetrics.getHeight());
		// A wide screen is limited by its height and centred across.
		new ScreenMetrics(2000, 800, ScaleModel.CONSTRAIN, true);
		// 800/800=1 is smaller than 2000/480, so the game is 480 wide and offset by
		// (2000-480)/2=760, moving the box from 10 to 770 and from 110 to 870.
		assertEquals(1f, ScreenMetrics.getScaleX(), 0f);
		assertEquals(760, ScreenMetrics.getOffsetX());
		assertEquals(new Rect(770, 20, 870, 60), boundsOf(10, 20, 100, 40));
	}
}
