/*
 * Shared base for the board's scenes. It hands position and size to the engine's ImageEntity and
 * offers toScreenRect, which maps design coordinates to screen pixels.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.entity.shape.image.ImageEntity;
import com.prilavex.android.pge.view.image.ImageBank;

public class BaseScene
  extends ImageEntity
{
  public BaseScene(ImageBank imageBank, int x, int y, int width, int height)
  {
    super(imageBank, x, y, width, height);
  }
  
  /** Maps a rectangle in 480x800 design coordinates to screen pixels. */
  public static Rect toScreenRect(double left, double top, double right, double bottom)
  {
    // Each coordinate is scaled, truncated to int, then offset. For example, scale 1.5 and offset
    // 10 turn left 57 into 10 + 85 = 95.
    return new Rect(ScreenMetrics.getOffsetX() + (int)(ScreenMetrics.getScaleX() * left), ScreenMetrics.getOffsetY() + (int)(ScreenMetrics.getScaleY() * top), ScreenMetrics.getOffsetX() + (int)(ScreenMetrics.getScaleX() * right), ScreenMetrics.getOffsetY() + (int)(ScreenMetrics.getScaleY() * bottom));
  }
}
