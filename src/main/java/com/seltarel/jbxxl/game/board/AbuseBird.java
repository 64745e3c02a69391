/*
 * Plays a timed animation while visible. A six-frame sprite sheet cycles in the body rectangle
 * under a caption, and a bird image on the left or right side swings through set angles. onUpdate
 * advances elapsed by delta/0.05. onDraw derives the frame index, the active side and the angle
 * from that same value, and plays a sound each time the active side changes. After 90 units the
 * scene hides itself and clears its state, so the next showing starts again at frame 0.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

public final class AbuseBird
  extends BaseScene
{
  private Rect captionRect;
  private Rect leftBirdRect;
  private Rect bodyRect;
  private Rect rightBirdRect;
  private float elapsed = 0.0F;
  private boolean leftSoundPlayed = false;
  private boolean rightSoundPlayed = false;
  
  public AbuseBird(ImageBank imageBank)
  {
    super(imageBank, 60, 300, 360, 296);
    setVisible(false);
    this.captionRect = toScreenRect(57.0D, 220.0D, 424.0D, 265.0D);
    this.bodyRect = toScreenRect(60.0D, 300.0D, 420.0D, 596.0D);
    this.leftBirdRect = toScreenRect(35.0D, 455.0D, 157.0D, 557.0D);
    this.rightBirdRect = toScreenRect(330.0D, 455.0D, 452.0D, 557.0D);
  }
  
  /**
   * Uses the same frame index as onDraw, each frame lasting 2 units. Frames 0 to 5 give -15, 68,
   * 90, 15, -68 and -90 degrees. At elapsed 7.3 the index is 7 / 2 = 3, so the angle is 15.
   */
  private int getBirdAngle()
  {
    int angle = -15;
    switch ((int)this.elapsed / 2 % 6)
    {
    case 1: 
      angle = 68;
      break;
    case 2: 
      angle = 90;
      break;
    case 3: 
      angle = 15;
      break;
    case 4: 
      angle = -68;
      break;
    case 5: 
      angle = -90;
      break;
    default: 
      break;
    }
    return angle;
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    Rect frameRect = SpriteSheetHelper.getFrameRect(this.imageBank.getBitmap(200284), 6, (int)this.elapsed / 2 % 6);
    canvas.drawBitmap(this.imageBank.getBitmap(200284), frameRect, this.bodyRect, null);
    if (GameState.captionStyle == 0) {
      canvas.drawBitmap(this.imageBank.getBitmap(200294), null, this.captionRect, null);
    } else {
      canvas.drawBitmap(this.imageBank.getBitmap(200295), null, this.captionRect, null);
    }
    // Frames 0-2 swing the left bird, frames 3-5 the right one.
    if ((int)this.elapsed / 2 % 6 / 3 == 0)
    {
      // Each flag is set by its own side and cleared by the other, so the sound plays once per
      // switch between sides rather than every frame. The sound is started from onDraw, so it
      // depends on the scene being drawn.
      if (!this.leftSoundPlayed)
      {
        this.rightSoundPlayed = false;
        this.leftSoundPlayed = true;
        JbxxlApplication.getInstance().playSound(R.raw.abuse_bird);
      }
      // save and restore keep the rotation from carrying over to later draws. The pivot is the
      // bird's inner bottom corner; both bird rectangles share the same bottom.
      canvas.save();
      canvas.rotate(getBirdAngle(), this.leftBirdRect.right, this.leftBirdRect.bottom);
      canvas.drawBitmap(this.imageBank.getBitmap(200292), null, this.leftBirdRect, null);
      canvas.restore();
    }
    else
    {
      if (!this.rightSoundPlayed)
      {
        this.leftSoundPlayed = false;
        this.rightSoundPlayed = true;
        JbxxlApplication.getInstance().playSound(R.raw.abuse_bird);
      }
      canvas.save();
      canvas.rotate(getBirdAngle(), this.rightBirdRect.left, this.leftBirdRect.bottom);
      canvas.drawBitmap(this.imageBank.getBitmap(200293), null, this.rightBirdRect, null);
      canvas.restore();
    }
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      // 90 units is a total delta of 4.5. A full six-frame cycle takes 12 units, so one run covers
      // seven and a half cycles.
      this.elapsed = ((float)(this.elapsed + delta / 0.05D));
      if (this.elapsed >= 90.0F)
      {
        this.elapsed = 0.0F;
        this.leftSoundPlayed = false;
        this.rightSoundPlayed = false;
        setVisible(false);
      }
    }
  }
}
