/*
 * Draws the top score panel on each frame. It shows fixed background pieces, a hit text line, a
 * player score box that slides along a track as the remaining seconds fall, and a rival icon with
 * the rival score under it. Positions are in game units and become screen pixels through the
 * ScreenMetrics offset and scale. Marker positions stay in fields between frames, so the markers
 * are held from sliding back, and resetPosition returns them to the start. Whether GameState.score
 * is at least GameState.rivalScore decides how the markers move and which digit sheet each score
 * uses.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.style.TextStyles;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;

public final class ScoreBoard extends BaseScene {
	/**
	 * These three rectangles are computed once, when the board is constructed.
	 */
	private Rect badgeRect = toScreenRect(9, 114, 78, 161);
	private Rect clockRect = toScreenRect(262, 84, 317, 148);
	private Rect panelRect = toScreenRect(34, 84, 315, 146);
	/**
	 * boxX and boxY keep the player box position from the last frame in which the player led. They
	 * are reused as a freeze point while the player is behind.
	 */
	private double boxX;
	private double levelX;
	private double boxY;
	private Rect scoreRect;
	private Rect levelRect;
	/**
	 * levelMinX only ever grows, so the rival icon never moves left until resetPosition sets it
	 * back to zero.
	 */
	private double levelMinX;
	private double scoreX;
	private double scoreY;
	private double bestX;

	public ScoreBoard(ImageBank imageBank) {
		super(imageBank, 13, 7, 322, 90);
	}

	/**
	 * Rival types 1 to 3 pick their own icon ids. Any other type keeps the default id.
	 */
	private static int getLevelIconId() {
		int id = 200280;
		switch (GameState.rivalType) {
		case 1:
			id = 200281;
			break;
		case 2:
			id = 200282;
			break;
		case 3:
			id = 200283;
			break;
		}
		return id;
	}

	@Override
	public final void onDraw(Canvas c) {
		c.drawBitmap(imageBank.getBitmap(200226), null, panelRect, null);
		c.drawBitmap(imageBank.getBitmap(10175), null, badgeRect, null);
		c.drawBitmap(imageBank.getBitmap(200227), null, clockRect, null);
		if (GameState.scoreBoardVisible) {
			// The hit text is centred on x 400 by moving it left by half of
			// GameState.hitTextWidth, and it sits at y 23.
			c.drawText(GameState.hitText,
					ScreenMetrics.getOffsetX() + (400.0F - GameState.hitTextWidth / 2.0F)
							* ScreenMetrics.getScaleX(), ScreenMetrics.getOffsetY() + 23
							* ScreenMetrics.getScaleY(), TextStyles.getInstance().getTitlePaint());

			// The parent must be a GameController, or the cast fails. Negative remaining time is
			// clamped to 0, so the track ends at x 274.
			int secondsLeft = ((GameController) this.getParent()).getGameManager()
					.getRemainingSeconds();
			if (secondsLeft < 0)
				secondsLeft = 0;
			if (GameState.score >= GameState.rivalScore) {
				// A 0 to 0 tie pins both markers at the track start, x 58.
				if (GameState.score == 0) {
					scoreRect = toScreenRect(58, 72, 120, 137);
					levelRect = toScreenRect(58, 136, 120, 202);
					scoreX = 89.0;
					scoreY = 66.0;
					bestX = 89.0;
				} else {
					// The box moves 3.6 right and 0.87 up per elapsed second. With 30 seconds
					// left, boxX = 58 + 30 × 3.6 = 166 and boxY = 72 − 26.1 = 45.9.
					boxX = 58 + (60 - secondsLeft) * 3.6;
					boxY = 72 - (60 - secondsLeft) * 0.87;
					scoreRect = toScreenRect(boxX, boxY, boxX + 62.0, boxY + 65);
					int step = 216;
					// The lead sets how far the rival icon trails the box. A lead of 3000 gives
					// 3000 / 6000 × 216 = 108, which is then clamped to between 30 and 180.
					double jump = ((GameState.score - GameState.rivalScore)
							/ 6000.0 * step);
					if (jump >= step-36) {
						jump = step-36;
					}
					if (jump < 30) {
						jump = 30;
					}
					// This cap runs after the floor of 30, so near the start the gap can shrink
					// below 30 to keep the icon at x 58 or more.
					if (boxX - jump < 58) {
						jump = boxX - 58;
					}
					if (levelMinX < boxX - jump) {
						levelMinX = boxX - jump;
					}
					levelRect = toScreenRect(levelMinX, 136.0,
							levelMinX + 62.0, 136 + 66.0);
					// The extra 31 centres the digits on the 62-wide box, and the −6 places them
					// just above the box.
					scoreX = 58 + (60 - secondsLeft) * 3.6 + 31;
					scoreY = 72 - (60 - secondsLeft) * 0.87 - 6;
					bestX = levelMinX + 31;
				}
				c.drawBitmap(imageBank.getBitmap(200224), null, scoreRect, null);
				c.drawBitmap(imageBank.getBitmap(getLevelIconId()), null, levelRect,
						null);

				// Each decimal digit of the score becomes a frame index in a ten-frame digit
				// strip.
				String text = String.valueOf(GameState.score);
				float interval = 22;
				float textLength = text.length();
				int[] digits = new int[text.length()];
				for (int i = 0; i < text.length(); ++i) {
					digits[i] = Integer.valueOf(text.substring(i, i + 1));
				}
				for (int i = 0; i < digits.length; ++i) {
					Rect src = SpriteSheetHelper.getFrameRect(
							this.imageBank.getBitmap(200231), 10, digits[i]);
					// Digits are 22 units wide and centred on scoreX. For score 1234, the offset
					// is (int)(4 / 2 × 22) = 44, so the digits start at scoreX − 44, −22, 0 and
					// +22, and they are 24 units high.
					Rect dst = new Rect(ScreenMetrics.getOffsetX()
							+ (int) ((scoreX - (int) (textLength / 2. * interval) + i
									* interval) *ScreenMetrics.getScaleX()),
							ScreenMetrics.getOffsetY()
									+ (int) (scoreY * ScreenMetrics
											.getScaleY()),
							ScreenMetrics.getOffsetX()
									+ (int) ((scoreX - (int) (textLength / 2. * interval)
											+ interval * (i + 1)) * ScreenMetrics
											.getScaleX()),
							ScreenMetrics.getOffsetY()
									+ (int) ((scoreY + 24) * ScreenMetrics
											.getScaleY()));
					c.drawBitmap(this.imageBank.getBitmap(200231), src, dst,
							null);
				}

				// The rival score is centred on bestX in a fixed row from y 186 to 210.
				text = String.valueOf(GameState.rivalScore);
				textLength = text.length();
				digits = new int[text.length()];
				for (int i = 0; i < text.length(); ++i) {
					digits[i] = Integer.valueOf(text.substring(i, i + 1));
				}
				for (int i = 0; i < digits.length; ++i) {
					Rect src = SpriteSheetHelper.getFrameRect(
							this.imageBank.getBitmap(200232), 10, digits[i]);
					Rect dst = new Rect(ScreenMetrics.getOffsetX()
							+ (int) ((bestX - (int) (textLength / 2. * interval) + i
									* interval) *   ScreenMetrics.getScaleX()),
							ScreenMetrics.getOffsetY()
									+ (int) (186 *ScreenMetrics.getScaleY()),
							ScreenMetrics.getOffsetX()
									+ (int) ((bestX - (int) (textLength / 2. * interval)
											+ interval * (i + 1)) *ScreenMetrics
											.getScaleX()),
							ScreenMetrics.getOffsetY()
									+ (int) (210 *ScreenMetrics.getScaleY()));
					c.drawBitmap(this.imageBank.getBitmap(200232), src, dst,
							null);
				}
			} else {
				// This branch runs only when rivalScore is greater than score, so the divisor is
				// positive for non-negative scores. per is the player's share of the rival score.
				float per = (float) GameState.score / GameState.rivalScore;
				levelX = 58 + (60 - secondsLeft) * 3.6;
				levelRect = toScreenRect(levelX, 136, levelX + 62, 136 + 66);
				// If the stored box from an earlier lead is further right than the scaled
				// position, the box stays there rather than sliding back.
				if (boxX > 58 + (60 - secondsLeft) * per * 3.6) {
					scoreRect = toScreenRect(boxX, boxY, boxX + 62, boxY + 65);
					bestX = 58 + (60 - secondsLeft) * 3.6 + 31;
					scoreX = boxX + 31;
					scoreY = boxY - 6;
				} else {

					// Here the rival icon moves at the full rate and the box moves at the rate
					// scaled by per. With 30 seconds left and per 0.5, the box x is 58 + 30 × 0.5
					// × 3.6 = 112.
					scoreRect = toScreenRect(
							58 + (60 - secondsLeft) * per * 3.6,
							72 - (60 - secondsLeft) * per * 3.6 / 217.0 * 35,
							58 + (60 - secondsLeft) * per * 3.6 + 62,
							72 - (60 - secondsLeft) * per * 3.6 / 217.0 * 35
									+ 65);
					bestX = 58 + (60 - secondsLeft) * 3.6 + 31;
					scoreX = 58 + (60 - secondsLeft) * per * 3.6 + 31;
					scoreY = 72 - (60 - secondsLeft) * per * 3.6 / 217.0 * 35
							- 6;
				}
					c.drawBitmap(imageBank.getBitmap(200224), null, scoreRect, null);
					c.drawBitmap(imageBank.getBitmap(getLevelIconId()), null, levelRect,
							null);

					String text = String.valueOf(GameState.score);
					float interval = 22;
					float textLength = text.length();
					int[] digits = new int[text.length()];
					for (int i = 0; i < text.length(); ++i) {
						digits[i] = Integer.valueOf(text.substring(i, i + 1));
					}
					for (int i = 0; i < digits.length; ++i) {
						// In this branch the two digit sheets are swapped relative to the leading
						// branch: the player score uses 200232 and the rival score uses 200231.
						Rect src = SpriteSheetHelper.getFrameRect(this.imageBank.getBitmap(200232),
										10, digits[i]);
						Rect dst = new Rect(ScreenMetrics.getOffsetX()
								+ (int) ((scoreX
										- (int) (textLength / 2. * interval) + i
										* interval) * ScreenMetrics.getScaleX()),
								ScreenMetrics.getOffsetY()
										+ (int) (scoreY * ScreenMetrics.getScaleY()),
								ScreenMetrics.getOffsetX()
										+ (int) ((scoreX
												- (int) (textLength / 2. * interval)
												+ interval * (i + 1)) *ScreenMetrics.getScaleX()),
								ScreenMetrics.getOffsetY()
										+ (int) ((scoreY + 24) *ScreenMetrics.getScaleY()));
						c.drawBitmap(this.imageBank.getBitmap(200232), src,dst,
								null);
					}
					text = String.valueOf(GameState.rivalScore);
					textLength = text.length();
					digits = new int[text.length()];
					for (int i = 0; i < text.length(); ++i) {
						digits[i] = Integer.valueOf(text.substring(i, i + 1));
					}
					for (int i = 0; i < digits.length; ++i) {
						Rect src = SpriteSheetHelper.getFrameRect(
								this.imageBank.getBitmap(200231), 10, digits[i]);
						Rect dst = new Rect(ScreenMetrics.getOffsetX()
								+ (int) ((bestX - (int) (textLength / 2. * interval) + i
										* interval) * ScreenMetrics.getScaleX()),
								ScreenMetrics.getOffsetY()
										+ (int) (186 * ScreenMetrics.getScaleY()),
								ScreenMetrics.getOffsetX()
										+ (int) ((bestX
												- (int) (textLength / 2. * interval)
												+ interval * (i + 1)) * ScreenMetrics
												.getScaleX()),
								ScreenMetrics.getOffsetY()
										+ (int) (210 * ScreenMetrics.getScaleY()));
						c.drawBitmap(this.imageBank.getBitmap(200231), src,
								dst, null);
					}
				
			}
		}

	}
	/**
	 * 重置位置
	 */
	public final void resetPosition() {
		// Zeroing these fields clears the freeze point and the levelMinX floor, so the next
		// round's markers start again from the track start.
		boxX = 0;
		boxY = 0;
		levelX = 0;
		levelMinX = 0;
	}
}
