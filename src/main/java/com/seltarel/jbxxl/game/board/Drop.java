/*
 * While visible, moves the inherited bounds rectangle (98 wide and 43 tall at x 191) up from
 * design y 370 toward 210. onDraw only rewrites bounds.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;

import com.prilavex.android.pge.view.image.ImageBank;

public final class Drop
  extends BaseScene
{
  private float elapsed = 0.0F;
  private float y = 370.0F;
  
  public Drop(ImageBank imageBank)
  {
    super(imageBank, 30, 100, 440, 450);
    setVisible(false);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    this.bounds = toScreenRect(191.0D, this.y, 289.0D, this.y + 43.0F);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      this.elapsed = ((float)(this.elapsed + delta / 0.06D));
      // Travels 160 over 20 units of elapsed, which advances by delta/0.06. Elapsed 10 gives y
      // 290. The clamp holds y at 210 until the scene hides at 21.
      this.y = (370.0F - this.elapsed / 20.0F * 160.0F);
      if (this.y <= 210.0F) {
        this.y = 210.0F;
      }
      if (this.elapsed >= 21.0F) {
        setVisible(false);
      }
    }
  }
}
