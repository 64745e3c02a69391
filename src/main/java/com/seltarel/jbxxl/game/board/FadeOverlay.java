/*
 * While visible, draws one bitmap over the entity's bounds with an alpha that falls by
 * delta/0.0008 per update. The alpha wraps back to 255 once it reaches 0, so the fade repeats
 * until the scene is hidden.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.prilavex.android.pge.view.image.ImageBank;

public final class FadeOverlay
  extends BaseScene
{
  private Paint paint;
  private float alpha = 255.0F;
  
  public FadeOverlay(ImageBank imageBank)
  {
    super(imageBank, 0, 216, 480, 485);
    setVisible(false);
    this.paint = new Paint();
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    this.paint.setAlpha((int)this.alpha);
    canvas.drawBitmap(this.imageBank.getBitmap(10023), null, getBounds(), this.paint);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      // A delta of 0.1 lowers alpha by 125.
      this.alpha = ((float)(this.alpha - delta / 0.0008D));
      if (this.alpha <= 0.0F) {
        this.alpha = 255.0F;
      }
    }
  }
}
