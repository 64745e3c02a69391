/*
 * While visible, alternates two face bitmaps every 2 units of elapsed (which advances by
 * delta/0.05) beneath a caption chosen by GameState.captionStyle. It plays a sound on the first
 * visible update and hides itself after 90 units.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

public final class HitFace
  extends BaseScene
{
  private Rect captionRect;
  private Rect faceRect;
  private float elapsed = 0.0F;
  private boolean soundPlayed = false;
  
  public HitFace(ImageBank imageBank)
  {
    super(imageBank, 57, 235, 423, 380);
    setVisible(false);
    this.captionRect = toScreenRect(57.0D, 235.0D, 424.0D, 280.0D);
    this.faceRect = toScreenRect(66.0D, 315.0D, 414.0D, 582.0D);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    // The index flips every 2 units. Elapsed 5 gives 5 / 2 % 2 = 0, the first face.
    if ((int)this.elapsed / 2 % 2 == 0) {
      canvas.drawBitmap(this.imageBank.getBitmap(200290), null, this.faceRect, null);
    } else {
      canvas.drawBitmap(this.imageBank.getBitmap(200291), null, this.faceRect, null);
    }
    if (GameState.captionStyle == 0) {
      canvas.drawBitmap(this.imageBank.getBitmap(200294), null, this.captionRect, null);
    } else {
      canvas.drawBitmap(this.imageBank.getBitmap(200295), null, this.captionRect, null);
    }
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      if (!this.soundPlayed)
      {
        this.soundPlayed = true;
        JbxxlApplication.getInstance().playSound(R.raw.hit_face);
      }
      this.elapsed = ((float)(this.elapsed + delta / 0.05D));
      if (this.elapsed >= 90.0F)
      {
        this.elapsed = 0.0F;
        setVisible(false);
        // Clearing the flag lets the sound play again the next time the scene is shown.
        this.soundPlayed = false;
      }
    }
  }
}
