/*
 * Draws one bitmap stretched over the full 480x800 design area. Its screen rectangle is computed
 * once, when the field is initialised, so ScreenMetrics must already hold the screen's scale and
 * offsets.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;

public final class Background
  extends BaseScene
{
  private Rect screenRect = toScreenRect(0.0D, 0.0D, 480.0D, 800.0D);
  
  public Background(ImageBank imageBank)
  {
    super(imageBank, 0, 0, 480, 800);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    canvas.drawBitmap(this.imageBank.getBitmap(100205), null, this.screenRect, null);
  }
}
