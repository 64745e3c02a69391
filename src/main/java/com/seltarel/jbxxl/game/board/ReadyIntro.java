/*
 * Plays the intro once per reset. onUpdate advances elapsed by delta/0.05 and drives the alphas
 * and scales. onDraw draws a fading full-screen backdrop, the readyRect image and, from elapsed
 * 20, the goRect image. At 19 it asks the parent GameController to show the boards and plays a
 * second sound. At 35 it hides itself, asks the controller to hide the monster panels and starts
 * the round through the game manager. Flags keep each sound and each controller call to one per
 * run.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.xxxbsmod.R;

public final class ReadyIntro
  extends BaseScene
{
  private Rect backgroundRect;
  private Rect readyRect;
  private Rect goRect;
  private Paint paint;
  private float elapsed = 0.0F;
  private boolean running = true;
  private boolean animationsStarted = false;
  private boolean finished = false;
  private boolean readySoundPlayed = false;
  private float backgroundAlpha = 255.0F;
  private float readyAlpha = 40.0F;
  private float goAlpha = 40.0F;
  private float readyScale = 2.2F;
  private float goScale = 2.5F;
  private boolean showGo = false;
  
  public ReadyIntro(ImageBank imageBank)
  {
    super(imageBank, 0, 0, 480, 800);
    setVisible(false);
    this.paint = new Paint();
    this.backgroundRect = toScreenRect(0.0D, 0.0D, 480.0D, 800.0D);
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    this.paint.setAlpha((int)this.backgroundAlpha);
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.backgroundRect, this.paint);
    this.paint.setAlpha((int)this.readyAlpha);
    // Scales the 354x96 image about its centre at (240, 328), giving a width of readyScale x 354.
    // At 2.2 it spans x -149.4 to 629.4.
    this.readyRect = toScreenRect(63.0F - (this.readyScale - 1.0F) / 2.0F * 354.0F, 280.0F - (this.readyScale - 1.0F) / 2.0F * 96.0F, (this.readyScale + 1.0F) / 2.0F * 354.0F + 63.0F, 280.0F + (this.readyScale + 1.0F) / 2.0F * 96.0F);
    canvas.drawBitmap(this.imageBank.getBitmap(200261), null, this.readyRect, this.paint);
    if (this.showGo)
    {
      this.paint.setAlpha((int)this.goAlpha);
      // Scales the 300x148 image about the same centre, (240, 328). At goScale 2.5 it spans x -135
      // to 615.
      this.goRect = toScreenRect(90.0F - (this.goScale - 1.0F) / 2.0F * 300.0F, 254.0F - (this.goScale - 1.0F) / 2.0F * 148.0F, (this.goScale + 1.0F) / 2.0F * 300.0F + 90.0F, 254.0F + (this.goScale + 1.0F) / 2.0F * 148.0F);
      canvas.drawBitmap(this.imageBank.getBitmap(200262), null, this.goRect, this.paint);
    }
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if ((isVisible()) && (this.running))
    {
      this.elapsed = ((float)(this.elapsed + delta / 0.05D));
      if (!this.readySoundPlayed)
      {
        this.readySoundPlayed = true;
        JbxxlApplication.getInstance().playSound(R.raw.ready);
      }
      // Phases: 0-6 the backdrop fades out while the first image shrinks from 2.2 to 1 and fades
      // in from 40; 6-20 hold; 20-25 the first fades out as the second shrinks from 2.5 and fades
      // in; after that both hold. At elapsed 3, backdrop alpha is 127.5 and readyScale is 1.6.
      if (this.elapsed < 6.0F)
      {
        this.backgroundAlpha = (255.0F - this.elapsed * 255.0F / 6.0F);
        this.readyScale = (2.2F - 1.2F * this.elapsed / 6.0F);
        this.readyAlpha = (40.0F + 215.0F * this.elapsed / 6.0F);
      }
      else if (this.elapsed < 20.0F)
      {
        this.backgroundAlpha = 0.0F;
        this.readyScale = 1.0F;
        this.readyAlpha = 255.0F;
      }
      else if (this.elapsed < 25.0F)
      {
        this.showGo = true;
        this.readyAlpha = (255.0F - (this.elapsed - 20.0F) * 255.0F / 5.0F);
        this.goScale = (2.5F - 1.5F * (this.elapsed - 20.0F) / 5.0F);
        this.goAlpha = (40.0F + 215.0F * (this.elapsed - 20.0F) / 5.0F);
      }
      else
      {
        this.readyAlpha = 0.0F;
        this.goAlpha = 255.0F;
        this.goScale = 1.0F;
      }
      // Fires at 19, one unit before the second image appears at 20.
      if ((this.elapsed >= 19.0F) && (!this.animationsStarted))
      {
        this.animationsStarted = true;
        ((GameController)getParent()).showBoards();
        JbxxlApplication.getInstance().playSound(R.raw.go);
      }
      if (this.elapsed >= 35.0F)
      {
        this.running = false;
        setVisible(false);
        // running is already false, so updates stop here. finished additionally guards the two
        // controller calls.
        if (!this.finished)
        {
          this.finished = true;
          ((GameController)getParent()).hideMonsterPanels();
          ((GameController)getParent()).getGameManager().startRound();
        }
      }
    }
  }
  
  /**
   * Must run before the intro can play again, since running stays false after it ends.
   */
  public final void reset()
  {
    this.elapsed = 0.0F;
    this.running = true;
    this.finished = false;
    this.animationsStarted = false;
    this.readySoundPlayed = false;
    this.backgroundAlpha = 255.0F;
    this.readyAlpha = 40.0F;
    this.goAlpha = 40.0F;
    this.readyScale = 2.2F;
    this.goScale = 2.5F;
    this.showGo = false;
  }
}
