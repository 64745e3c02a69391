/*
 * Runs a one-shot banner sequence over a full-screen backdrop. onUpdate advances elapsed by
 * delta/0.045 and maps it to an alpha and a vertical banner position, and onDraw applies the same
 * alpha to both bitmaps. When elapsed reaches 79 the sequence stops. Unless GameState.bannerHeld
 * is set, the scene then hides itself and asks the parent GameController to finish the round.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;

public final class BannerSlide
  extends BaseScene
{
  private Rect backgroundRect;
  private Rect bannerRect;
  private Paint paint;
  private float elapsed = 0.0F;
  private boolean running = true;
  private float bannerY = 518.0F;
  private float alpha = 0.0F;
  
  public BannerSlide(ImageBank imageBank)
  {
    super(imageBank, 0, 0, 480, 800);
    setVisible(false);
    this.paint = new Paint();
    this.backgroundRect = toScreenRect(0.0D, 0.0D, 480.0D, 800.0D);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    this.paint.setAlpha((int)this.alpha);
    this.bannerRect = toScreenRect(0.0D, this.bannerY, 480.0D, this.bannerY + 79.0F);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.backgroundRect, this.paint);
    canvas.drawBitmap(this.imageBank.getBitmap(10131), null, this.bannerRect, this.paint);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if ((isVisible()) && (this.running))
    {
      this.elapsed = ((float)(this.elapsed + delta / 0.045D));
      // The banner fades in while rising from y 518 to 258, overshoots to 238, settles back at 258
      // until 36, lifts to 238 again, then fades out while falling to 463. From 49 to 79 it stays
      // hidden at 518. At elapsed 2.5, alpha is 127.5 and bannerY is 518 - 130 = 388.
      if (this.elapsed < 5.0F)
      {
        this.alpha = (this.elapsed * 255.0F / 5.0F);
        this.bannerY = (518.0F - 260.0F * this.elapsed / 5.0F);
      }
      else if (this.elapsed < 9.0F)
      {
        this.alpha = 255.0F;
        this.bannerY = (258.0F - (this.elapsed - 5.0F) * 20.0F / 4.0F);
      }
      else if (this.elapsed < 12.0F)
      {
        this.bannerY = (238.0F + (this.elapsed - 9.0F) * 20.0F / 3.0F);
      }
      else if (this.elapsed < 36.0F)
      {
        this.bannerY = 258.0F;
      }
      else if (this.elapsed < 43.0F)
      {
        this.bannerY = (258.0F - (this.elapsed - 36.0F) * 20.0F / 7.0F);
      }
      else if (this.elapsed < 49.0F)
      {
        this.alpha = (255.0F - (this.elapsed - 43.0F) * 255.0F / 6.0F);
        this.bannerY = (238.0F + 225.0F * (this.elapsed - 43.0F) / 6.0F);
      }
      else
      {
        this.alpha = 0.0F;
        this.bannerY = 518.0F;
      }
      // With bannerHeld set, the scene stays visible with running false, so nothing updates and
      // finishRound is not called until reset.
      if (this.elapsed >= 79.0F)
      {
        this.running = false;
        if (!GameState.bannerHeld)
        {
          setVisible(false);
          ((GameController)getParent()).finishRound();
        }
      }
    }
  }
  
  /**
   * Must run before the sequence can play again, since running stays false after it ends. It does
   * not change visibility.
   */
  public final void reset()
  {
    this.elapsed = 0.0F;
    this.running = true;
    this.bannerY = 518.0F;
    this.alpha = 0.0F;
  }
}
