/*
 * Plays a one-shot flash for one of five types. A banner slides down 65 and fades in. Two copies
 * of the type's icon then slide in from opposite sides, meet, and pass through each other while
 * fading. Finally the banner fades out and the scene hides itself. onUpdate advances elapsed by
 * delta/0.045 and sets the offsets and alphas for each phase, and onDraw rebuilds the rectangles
 * from them every frame. The scene starts visible.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;

public final class FlashEffect
  extends BaseScene
{
  private float elapsed = 0.0F;
  private float bannerAlpha = 0.0F;
  private float slideOffset = 0.0F;
  private float iconAlpha = 0.0F;
  private float bannerOffset = 0.0F;
  private Rect bannerRect;
  private Rect leftRect;
  private Rect rightRect;
  private Paint paint;
  private int type;
  
  public FlashEffect(ImageBank imageBank, int type)
  {
    super(imageBank, 0, 338, 480, 160);
    this.type = type;
    this.paint = new Paint();
  }
  
  /**
   * Types 1 to 5 each map to an icon bitmap; any other value yields -1.
   */
  private static int getIconId(int type)
  {
    int id = -1;
    switch (type)
    {
    case 1: 
      id = 100195;
      break;
    case 2: 
      id = 100196;
      break;
    case 3: 
      id = 100199;
      break;
    case 4: 
      id = 100197;
      break;
    case 5: 
      id = 100198;
      break;
    default: 
      break;
    }
    return id;
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    this.bannerRect = toScreenRect(0.0D, 338.0F + this.bannerOffset, 480.0D, 338.0F + this.bannerOffset + 74.0F);
    this.paint.setAlpha((int)this.bannerAlpha);
    canvas.drawBitmap(this.imageBank.getBitmap(100194), null, this.bannerRect, this.paint);
    // The left copy sits at -200 + slideOffset and the right copy at 200 - slideOffset. They
    // coincide at x 0 when slideOffset is 200 and end up swapped at -200.
    this.leftRect = toScreenRect(-200.0F + this.slideOffset, 403.0D, -200.0F + this.slideOffset + 480.0F, 477.0D);
    this.rightRect = toScreenRect(200.0F - this.slideOffset, 403.0D, 200.0F - this.slideOffset + 480.0F, 477.0D);
    this.paint.setAlpha((int)this.iconAlpha);
    canvas.drawBitmap(this.imageBank.getBitmap(getIconId(this.type)), null, this.leftRect, this.paint);
    canvas.drawBitmap(this.imageBank.getBitmap(getIconId(this.type)), null, this.rightRect, this.paint);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      this.elapsed += delta / 0.045F;
      // Phases: 0-4 banner in, 4-9 icons slide in, 9-19 hold, 19-24 icons slide on past each other
      // and fade, then the banner fades over 4 more units. At elapsed 6.5, slideOffset is 100, so
      // the icons span x -100..380 and 100..580 at alpha 127.
      if (this.elapsed < 4.0F)
      {
        this.bannerOffset = (65.0F * this.elapsed / 4.0F);
        this.bannerAlpha = (this.elapsed * 255.0F / 4.0F);
      }
      else if (this.elapsed < 9.0F)
      {
        this.bannerAlpha = 255.0F;
        this.bannerOffset = 65.0F;
        this.slideOffset = (200.0F * (this.elapsed - 4.0F) / 5.0F);
        this.iconAlpha = ((this.elapsed - 4.0F) * 255.0F / 5.0F);
      }
      else if (this.elapsed < 19.0F)
      {
        this.iconAlpha = 255.0F;
        this.slideOffset = 200.0F;
      }
      else if (this.elapsed < 24.0F)
      {
        this.iconAlpha = (255.0F - (this.elapsed - 19.0F) * 255.0F / 5.0F);
        this.slideOffset = (200.0F - 400.0F * (this.elapsed - 19.0F) / 5.0F);
      }
      else
      {
        this.iconAlpha = 0.0F;
        this.slideOffset = -200.0F;
        this.bannerAlpha = (255.0F - (this.elapsed - 24.0F) * 255.0F / 4.0F);
        this.bannerOffset = (65.0F + 20.0F * (this.elapsed - 24.0F) / 4.0F);
        // bannerAlpha reaches 0 at elapsed 28, while the banner has drifted 20 further down.
        if (this.bannerAlpha <= 0.0F) {
          setVisible(false);
        }
      }
    }
  }
}
