/*
 * Plays the board's opening animation. It draws the player's 49 tiles as a 7x7 grid that bounces
 * down into place over 25 units of elapsed (advanced by delta/0.045), with a full-screen bitmap
 * over them. It then hands control to the parent GameController once. The tile array is fetched
 * from the controller's game manager on the first draw and kept for the life of the object, since
 * reset does not clear monstersLoaded. Each of the 49 indices is read, so the board must hold at
 * least that many tiles.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.easing.BounceEasing;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.ai.Monster;
import com.seltarel.jbxxl.game.ai.MonsterSuffix;
import com.seltarel.jbxxl.game.ai.MonsterType;
import com.seltarel.xxxbsmod.R;

public final class MonsterBoard
  extends BaseScene
{
  private Rect[] cellRects;
  private Rect overlayRect;
  private Monster[] monsters;
  private boolean monstersLoaded = false;
  private float elapsed = 0.0F;
  private float dropOffset = 0.0F;
  private boolean finished = false;
  private boolean soundPlayed = false;
  
  public MonsterBoard(ImageBank imageBank)
  {
    super(imageBank, 0, 0, 480, 800);
    setVisible(false);
    this.cellRects = new Rect[49];
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    this.overlayRect = toScreenRect(0.0D, 0.0D, 480.0D, 800.0D);
    if (!this.monstersLoaded)
    {
      this.monstersLoaded = true;
      this.monsters = ((GameController)getParent()).getGameManager().getPlayerBoard().getTiles();
    }
    // The 7x7 grid falls in from above with a bounce over the first 25 frames.
    if (this.elapsed >= 25.0F) {
      this.dropOffset = 520.0F;
    } else {
      this.dropOffset = ((float)(BounceEasing.easeOutBounce(this.elapsed / 25.0F) * 8.0D * 65.0D));
    }
    for (int i = 0; i < this.cellRects.length; i++)
    {
      // Cells are row-major: index 17 is column 3, row 2.
      int col = i % 7;
      int row = i / 7;
      // Cells are 65 wide, starting at x 13. With the full drop of 520 (8 cells), row r lands at y
      // 231 + 65r, so row 0 is at 231 and row 6 at 621. At dropOffset 0 the whole grid sits 520
      // higher.
      this.cellRects[i] = toScreenRect(col * 65 + 13, 231 - (8 - row) * 65 + this.dropOffset, col * 65 + 13 + 65, 231 - (8 - row) * 65 + this.dropOffset + 65.0F);
      MonsterType type = this.monsters[i].getType();
      int bitmapId;
      if (type == MonsterType.GOLD_LEVEL_1) {
        bitmapId = 10002;
      } else if (type == MonsterType.GOLD_LEVEL_2) {
        bitmapId = 10003;
      } else if (type == MonsterType.GOLD_LEVEL_3) {
        bitmapId = 10004;
      } else if (type == MonsterType.GOLD_LEVEL_4) {
        bitmapId = 10005;
      } else if (type == MonsterType.GOLD_LEVEL_5) {
        bitmapId = 10006;
      } else {
        // Tile types other than the five gold levels fall back to the level-1 bitmap.
        bitmapId = 10002;
      }
      canvas.drawBitmap(this.imageBank.getBitmap(bitmapId), null, this.cellRects[i], null);
      if ((this.monsters[i].getSuffix() != MonsterSuffix.NONE) && (this.monsters[i].getSuffix() == MonsterSuffix.SUPER_ICE))
      {
        // The overlay is 127 square and centred on the 65 cell, reaching 31 past each side.
        Rect rect = toScreenRect(col * 65 + 13 - 31, 231 - (8 - row) * 65 + this.dropOffset - 31.0F, col * 65 + 13 + 96, 231 - (8 - row) * 65 + this.dropOffset + 96.0F);
        canvas.drawBitmap(this.imageBank.getBitmap(10172), null, rect, null);
      }
    }
    // Drawn last, so it lies over every tile.
    canvas.drawBitmap(this.imageBank.getBitmap(10020), null, this.overlayRect, null);
  }
  
  @Override
  protected final void onUpdate(float delta)
  {
    if (isVisible())
    {
      this.elapsed = ((float)(this.elapsed + delta / 0.045D));
      if (!this.soundPlayed)
      {
        this.soundPlayed = true;
        JbxxlApplication.getInstance().playSound(R.raw.start_anim_bg);
      }
      // finished makes the hand-off run once, even though elapsed keeps growing past 25.
      if ((this.elapsed >= 25.0F) && (!this.finished))
      {
        this.finished = true;
        // Order matters: a pending continue wins over mode 2, and only that path sets hintPending
        // and clears continuePending.
        if (GameState.continuePending)
        {
          GameState.hintPending = true;
          GameState.continuePending = false;
          ((GameController)getParent()).resumeGame();
        }
        else if (GameState.state == 2)
        {
          ((GameController)getParent()).resumeGame();
        }
        else
        {
          ((GameController)getParent()).showReadyIntro();
        }
      }
    }
  }
  
  /**
   * Rewinds the animation and the sound flag, but keeps the tile array already fetched.
   */
  public final void reset()
  {
    this.soundPlayed = false;
    this.elapsed = 0.0F;
    this.dropOffset = 0.0F;
    this.finished = false;
  }
}
