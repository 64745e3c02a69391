/*
 * Covers the 480x800 area with one bitmap drawn into seven rectangles, which leave an opening at x
 * 207 to 467, y 448 to 513. A 74x81 cursor image slides right across that opening. onUpdate
 * advances elapsed by delta/0.05 and derives cursorX from it, restarting every 40 units. onDraw
 * rebuilds the cursor rectangle from cursorX each frame, after the covering bitmaps, so the cursor
 * sits on top.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;

public final class BorderFrame
  extends BaseScene
{
  private Rect leftEdge;
  private Rect rightEdge;
  private Rect topArea;
  private Rect bottomArea;
  private Rect middleArea;
  private Rect lowerLeftArea;
  private Rect lowerRightArea;
  private Rect cursorRect;
  private float cursorX = 337.0F;
  private float elapsed = 0.0F;
  
  public BorderFrame(ImageBank imageBank)
  {
    super(imageBank, 0, 0, 480, 800);
    setVisible(false);
    this.leftEdge = toScreenRect(0.0D, 0.0D, 12.0D, 800.0D);
    this.rightEdge = toScreenRect(467.0D, 0.0D, 480.0D, 800.0D);
    this.topArea = toScreenRect(12.0D, 0.0D, 467.0D, 188.0D);
    this.bottomArea = toScreenRect(12.0D, 643.0D, 467.0D, 800.0D);
    this.middleArea = toScreenRect(12.0D, 188.0D, 467.0D, 448.0D);
    this.lowerLeftArea = toScreenRect(12.0D, 448.0D, 207.0D, 643.0D);
    this.lowerRightArea = toScreenRect(207.0D, 513.0D, 467.0D, 643.0D);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.leftEdge, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.rightEdge, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.topArea, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.bottomArea, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.middleArea, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.lowerLeftArea, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.lowerRightArea, null);
    this.cursorRect = toScreenRect(this.cursorX, 480.5D, this.cursorX + 74.0F, 561.5D);
    canvas.drawBitmap(this.imageBank.getBitmap(10025), null, this.cursorRect, null);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      this.elapsed = ((float)(this.elapsed + delta / 0.05D));
      // Moves 1.6 cells of 65, or 104, over 40 units. At elapsed 20, cursorX is 337 + 52 = 389,
      // and just before the restart it nears 441.
      this.cursorX = ((float)(337.0D + this.elapsed / 40.0F * 1.6D * 65.0D));
      if (this.elapsed >= 40.0F)
      {
        this.elapsed = 0.0F;
        this.cursorX = 337.0F;
      }
    }
  }
}
