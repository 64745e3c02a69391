/*
 * Covers the 480x800 area with one bitmap drawn into ten rectangles. They leave an L-shaped
 * opening: a column at x 207 to 272, y 318 to 448, joined to a strip at x 272 to 402, y 383 to
 * 448. A 74x81 cursor image at x 239.5 slides down the column and is drawn last, so it sits on
 * top. onUpdate advances elapsed by delta/0.05 and derives cursorY from it, restarting every 40
 * units.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;

public final class PanelFrame
  extends BaseScene
{
  private Rect leftEdge;
  private Rect rightEdge;
  private Rect topArea;
  private Rect bottomArea;
  private Rect leftColumn;
  private Rect upperMiddle;
  private Rect lowerRight;
  private Rect cursorRect;
  private Rect lowerMiddle;
  private Rect upperRight;
  private Rect rightGap;
  private float cursorY = 318.0F;
  private float elapsed = 0.0F;
  
  public PanelFrame(ImageBank imageBank)
  {
    super(imageBank, 0, 0, 480, 800);
    setVisible(false);
    this.leftEdge = toScreenRect(0.0D, 0.0D, 12.0D, 800.0D);
    this.rightEdge = toScreenRect(467.0D, 0.0D, 480.0D, 800.0D);
    this.topArea = toScreenRect(12.0D, 0.0D, 467.0D, 188.0D);
    this.bottomArea = toScreenRect(12.0D, 643.0D, 467.0D, 800.0D);
    this.leftColumn = toScreenRect(12.0D, 188.0D, 207.0D, 643.0D);
    this.upperMiddle = toScreenRect(207.0D, 188.0D, 272.0D, 318.0D);
    this.lowerMiddle = toScreenRect(207.0D, 448.0D, 272.0D, 643.0D);
    this.upperRight = toScreenRect(272.0D, 188.0D, 467.0D, 383.0D);
    // Fills x 402 to 467 between upperRight and lowerRight, so the horizontal arm of the opening
    // stops at 402.
    this.rightGap = toScreenRect(402.0D, 383.0D, 467.0D, 448.0D);
    this.lowerRight = toScreenRect(272.0D, 448.0D, 467.0D, 643.0D);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.leftEdge, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.rightEdge, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.topArea, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.bottomArea, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.leftColumn, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.upperMiddle, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.lowerMiddle, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.upperRight, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.rightGap, null);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.lowerRight, null);
    this.cursorRect = toScreenRect(239.5D, this.cursorY, 313.5D, this.cursorY + 81.0F);
    canvas.drawBitmap(this.imageBank.getBitmap(10025), null, this.cursorRect, null);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      this.elapsed = ((float)(this.elapsed + delta / 0.05D));
      // Travels 1.6 cells of 65, or 104, over 40 units. Elapsed 10 gives 318 + 26 = 344, and
      // cursorY nears 422 before the restart.
      this.cursorY = ((float)(318.0D + this.elapsed / 40.0F * 1.6D * 65.0D));
      if (this.elapsed >= 40.0F)
      {
        this.elapsed = 0.0F;
        this.cursorY = 318.0F;
      }
    }
  }
}
