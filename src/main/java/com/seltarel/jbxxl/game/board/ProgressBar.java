/*
 * Draws a 60-second countdown bar. Each frame it reads the remaining seconds from the parent
 * GameController's game manager and clamps negatives to 0. The fill then shrinks from the left,
 * with a marker at its left end.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameController;

public final class ProgressBar
  extends BaseScene
{
  private Rect trackRect = toScreenRect(2.0D, 200.0D, 478.0D, 216.0D);
  private Rect fillRect;
  private Rect markerRect;
  
  public ProgressBar(ImageBank imageBank)
  {
    super(imageBank, 2, 193, 476, 16);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    canvas.drawBitmap(this.imageBank.getBitmap(200229), null, this.trackRect, null);
    int remaining = ((GameController)getParent()).getGameManager().getRemainingSeconds();
    if (remaining < 0) {
      remaining = 0;
    }
    // The fill shows the right-hand part of its image, remaining / 60 of its 476 width.
    Rect rect = new Rect((60 - remaining) * 476 / 60, 0, 476, 16);
    // Each second that passes moves the fill's left edge and the marker 7.66 to the right. At 30
    // remaining, the source crop starts at 238, the fill at 236.8 and the marker at 231.8.
    this.fillRect = toScreenRect(7.0F + (60 - remaining) * 7.66F, 200.0D, 478.0D, 216.0D);
    canvas.drawBitmap(this.imageBank.getBitmap(200230), rect, this.fillRect, null);
    this.markerRect = toScreenRect((60 - remaining) * 7.66F + 2.0F, 193.0D, (60 - remaining) * 7.66F + 2.0F + 25.0F, 223.0D);
    canvas.drawBitmap(this.imageBank.getBitmap(200228), null, this.markerRect, null);
  }
}
