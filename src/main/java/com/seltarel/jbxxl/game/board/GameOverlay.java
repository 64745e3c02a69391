/*
 * Animated result screen laid over the 480x800 layout after a round. onUpdate advances a tick
 * counter through a fixed timeline of fades and scale pops, and also fires one-time callbacks on
 * the parent GameController. onDraw reads those animation fields to draw the background, title,
 * badge, counting scores, panels and buttons, and stores the hit rectangles that onTouch later
 * tests. reset must run before each showing: it picks bonusMode from the GameState scores and
 * queenCardIndex and rewinds the timeline. Button releases write GameState and call back into the
 * parent, which must be a GameController.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.view.SpriteSheetHelper;
import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameController;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

public final class GameOverlay extends BaseScene {

	private Paint paint;
	private boolean againPressed = false;
	private boolean backPressed = false;
	private boolean pushPressed = false;
	/**
	 * Static, so it is shared across instances. Any accepted button release sets it false so one
	 * showing acts only once; reset leaves it alone and nothing in this class sets it back to
	 * true.
	 */
	public static boolean inputEnabled = true;
	/**
	 * Static and chosen by reset: true only when the player's score is at least the rival's and
	 * queenCardIndex is below 3. It selects between the two timelines in onUpdate and turns the
	 * push button on.
	 */
	public static boolean bonusMode = false;
	/**
	 * Set when the push button is released in mode 0. While it is set, the timeline does not call
	 * showAbuseBird.
	 */
	private boolean actionSent = false;
	private float leftScore = 0f;
	private float rightScore = 0f;
	/**
	 * Timeline position in units of deltaTime / 0.05, so a deltaTime of 0.05 advances it by one.
	 */
	private float elapsed = 0f;
	/**
	 * Alphas start at 40 and rise to 255 as items fade in. A scale of 1.0 is the item's natural
	 * layout size.
	 */
	private float backgroundAlpha = 40f;
	private float backgroundScale = 0.78f;
	private float titleScale = 3.85f;
	private float titleAlpha = 40f;
	private float badgeScale = 1.0f;
	private float panelScale = 1.0f;
	private float panelAlpha = 40f;
	private float againScale = 1.0f;
	private float againAlpha = 40f;
	private float backScale = 1.0f;
	private float backAlpha = 40f;
	private boolean scoreShown = false;
	private boolean finished = false;
	private boolean titleShown = false;
	private boolean badgeShown = false;
	private boolean panelsShown = false;
	private boolean againShown = false;
	private boolean backShown = false;
	private boolean bonusSent = false;
	private boolean pushShown = false;
	private float pushAlpha = 40f;
	private float pushScale = 1.0f;
	/**
	 * Value of elapsed when the push button first appeared; frameBitmapId counts its 6-unit frame
	 * flips from here.
	 */
	private float startTime = 0f;
	private boolean startRecorded = false;
	private boolean abuseBirdShown = false;
	private Rect screenRect;
	private Rect logoRect;
	private Rect titleRect;
	private Rect badgeRect;
	private Rect leftPanelRect;
	private Rect rightPanelRect;
	private Rect backTouchRect;
	private Rect backButtonRect;
	private Rect againButtonRect;
	private Rect againTouchRect;
	private Rect backPressedIconRect;
	private Rect againPressedIconRect;
	private Rect backPressedRect;
	private Rect againPressedRect;
	private Rect pushButtonRect;
	private Rect pushPressedRect;
	private Rect baseRect;
	private Rect counterRect;

	public GameOverlay(ImageBank imageBankPara) {
		super(imageBankPara, 0, 0, 480, 800);
		setVisible(false);
		paint = new Paint();
		screenRect = toScreenRect(0.0, 0.0, 480.0, 800.0);
	}

	// Alternates between two frames every 6 ticks, depending on the game mode
	private int frameBitmapId() {
		// Example: 13 units after startTime, 13 / 6 = 2, which is even, so mode 0 shows 200303. A
		// queenCardIndex outside 0 to 2 keeps this default.
		int frameId = 200303;
		if (GameState.queenCardIndex == 0) {
			if ((int)(elapsed - startTime) / 6 % 2 == 0) {
				frameId = 200303;
			} else {
				frameId = 200305;
			}
		} else if (GameState.queenCardIndex == 1) {
			if ((int)(elapsed - startTime) / 6 % 2 == 0) {
				frameId = 200306;
			} else {
				frameId = 200307;
			}
		} else if (GameState.queenCardIndex == 2) {
			if ((int)(elapsed - startTime) / 6 % 2 == 0) {
				frameId = 200308;
			} else {
				frameId = 200309;
			}
		}
		return frameId;
	}

	@Override
	public final boolean onTouch(MotionEvent motionEvent) {
		// Touches outside the bounds return false so other scenes can take them. Any touch inside
		// is consumed, even while input is disabled or the timeline is unfinished.
		if (isVisible() && getBounds().contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
			// againTouchRect and backTouchRect are assigned only in onDraw. They are read only
			// after finished is set, which happens well after againShown and backShown.
			if (inputEnabled && finished) {
				// The buttons are tested in order again, back, push. pushButtonRect is assigned on
				// both branches of onDraw, so it is non-null once the overlay has been drawn.
				if (againTouchRect.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
					// Landing on one button clears the other pressed flags, so only one button is
					// ever drawn pressed.
					backPressed = false;
					pushPressed = false;
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						againPressed = true;
						JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						// On again: zero both scores, block further input, set state 3, hide the
						// overlay, then let the parent prepare the next round.
						GameState.score = 0;
						GameState.rivalScore = 0;
						inputEnabled = false;
						GameState.state = 3;
						againPressed = false;
						setVisible(false);
						((GameController)getParent()).prepareRound();
						return true;
					}
				} else if (backTouchRect.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
					againPressed = false;
					pushPressed = false;
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						backPressed = true;
						JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						// Back clears the same state as again but calls saveAndExit and does not
						// hide the overlay.
						GameState.score = 0;
						GameState.rivalScore = 0;
						inputEnabled = false;
						GameState.state = 3;
						backPressed = false;
						((GameController)getParent()).saveAndExit();
						return true;
					}
				} else if (pushButtonRect.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
					againPressed = false;
					backPressed = false;
					// Without bonusMode the push area is not drawn, but touches on it are still
					// swallowed.
					if (!bonusMode) {
						return true;
					}
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						pushPressed = true;
						JbxxlApplication.getInstance().playSound(R.raw.paddle_hit);
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						// The push release leaves the overlay visible and ends at the final return
						// true. The purchasePoints argument follows queenCardIndex: 12, 13 or 14.
						inputEnabled = false;
						pushPressed = false;
						GameState.state = 3;
						if (GameState.queenCardIndex == 0) {
							actionSent = true;
							((GameController)getParent()).getGameManager().purchasePoints(12, true);
						} else if (GameState.queenCardIndex == 1) {
							((GameController)getParent()).getGameManager().purchasePoints(13, true);
						} else if (GameState.queenCardIndex == 2) {
							((GameController)getParent()).getGameManager().purchasePoints(14, true);
						}
					}
				} else {
					// A touch anywhere else clears every pressed flag, so sliding off a button and
					// releasing triggers nothing.
					againPressed = false;
					backPressed = false;
					pushPressed = false;
				}
			}
			return true;
		}
		return false;
	}

	// Advances the result screen animation timeline
	@Override
	protected final void onUpdate(float deltaTime) {
		if (isVisible()) {
			elapsed += deltaTime / 0.05;
			// Wrapping back to 100 keeps elapsed past every early threshold, so the end-state
			// flags stay set. The one-time calls do not repeat because their guard flags stay set
			// too.
			if (elapsed > 10000f) {
				elapsed = 100f;
			}
			// Background: over units 0 to 5 it fades 40 to 255 and grows 0.78 to 1.0, overshoots
			// to 1.07 by unit 8, then returns to 1.0 by 11. Example: at 2.5 units, alpha is 147.5
			// and scale is 0.89.
			if (elapsed < 5f) {
				backgroundAlpha = elapsed * 215f / 5f + 40f;
				backgroundScale = 0.78f + (elapsed * 0.22f / 5f);
			} else if (elapsed < 8f) {
				backgroundAlpha = 255f;
				backgroundScale = (elapsed - 5f) * 0.07f / 3f + 1.0f;
			} else if (elapsed < 11f) {
				backgroundScale = 1.07f - (elapsed - 8f) * 0.07f / 3f;
			} else {
				backgroundScale = 1.0f;
				scoreShown = true;
				// Scores count up linearly over units 11 to 31. Example: a score of 50 at unit 21
				// shows 25; the clamps stop overshoot past 31.
				leftScore = GameState.score * (elapsed - 11f) / 20f;
				rightScore = GameState.rivalScore * (elapsed - 11f) / 20f;
				if (leftScore >= GameState.score) {
					leftScore = GameState.score;
				}
				if (rightScore >= GameState.rivalScore) {
					rightScore = GameState.rivalScore;
				}
			}
			// The title starts after the count-up, at 32. It fades in over 4 units while shrinking
			// from 3.85 to 1.0, dips to 0.87 by 39 and recovers by 42. The badge appears at 36 and
			// peaks at 1.05 at 39. The panels fade in from 42, grow to 1.12 by 46 and settle by
			// 50.
			if (elapsed >= 32f) {
				titleShown = true;
				if (elapsed < 36f) {
					titleAlpha = (elapsed - 32f) * 215f / 4f + 40f;
					titleScale = 3.85f - (elapsed - 32f) * 2.85f / 4f;
				} else if (elapsed < 39f) {
					badgeShown = true;
					badgeScale = (elapsed - 36f) * 0.05f / 3f + 1.0f;
					titleAlpha = 255f;
					titleScale = 1.0f - (elapsed - 36f) * 0.13f / 3f;
				} else if (elapsed < 42f) {
					badgeShown = true;
					badgeScale = 1.05f - (elapsed - 39f) * 0.05f / 3f;
					titleScale = 0.87f + (elapsed - 39f) * 0.13f / 3f;
				} else if (elapsed < 46f) {
					panelsShown = true;
					badgeScale = 1.0f;
					titleScale = 1.0f;
					panelScale = (elapsed - 42f) * 0.12f / 4f + 1.0f;
					panelAlpha = (elapsed - 42f) * 215f / 4f + 40f;
				} else if (elapsed < 50f) {
					panelsShown = true;
					panelScale = 1.12f - (elapsed - 46f) * 0.12f / 4f;
					panelAlpha = 255f;
				} else {
					panelScale = 1.0f;
				}

				if (bonusMode) {
					if (elapsed >= 50f) {
						if (elapsed < 54f) {
							// startRecorded captures startTime once, on the first frame at or
							// after unit 50, so the push animation's frame flips are timed from
							// its appearance.
							if (!startRecorded) {
								startRecorded = true;
								startTime = elapsed;
							}
							pushShown = true;
							panelScale = 1.0f;
							pushAlpha = (elapsed - 50f) * 215f / 4f + 40f;
							pushScale = (elapsed - 50f) * 0.06f / 4f + 1.0f;
						} else if (elapsed < 58f) {
							pushAlpha = 255f;
							pushScale = 1.06f - (elapsed - 54f) * 0.06f / 4f;
						} else {
							pushScale = 1.0f;
						}
					}
					// Again and back follow the push button 3 units apart, at 53 and 56. Each fades
					// in over 4 units while popping to 1.06, then settles over 4 more.
					if (elapsed >= 53f) {
						againShown = true;
						if (elapsed < 57f) {
							againScale = (elapsed - 53f) * 0.06f / 4f + 1.0f;
							againAlpha = (elapsed - 53f) * 215f / 4f + 40f;
						} else if (elapsed < 61f) {
							againAlpha = 255f;
							againScale = 1.06f - (elapsed - 57f) * 0.06f / 4f;
						} else {
							againScale = 1.0f;
						}
					}
					if (elapsed >= 56f) {
						backShown = true;
						if (elapsed < 60f) {
							backScale = (elapsed - 56f) * 0.06f / 4f + 1.0f;
							backAlpha = (elapsed - 56f) * 215f / 4f + 40f;
						} else if (elapsed < 64f) {
							backAlpha = 255f;
							backScale = 1.06f - (elapsed - 60f) * 0.06f / 4f;
						} else {
							backScale = 1.0f;
							// Modes above 0 call showAbuseBird once, send the bonus check after
							// unit 120 and accept input after 144. Mode 0 sends the check as soon
							// as the back button settles and accepts input after 84.
							if (GameState.queenCardIndex > 0) {
								// showAbuseBird fires at most once per showing, and not at all if
								// actionSent is already set.
								if (!abuseBirdShown && !actionSent) {
									abuseBirdShown = true;
									((GameController)getParent()).showAbuseBird();
								}
								// The check fires for round 1, or for any round other than 3 whose
								// difference from 6 is a multiple of 3, such as 6, 9 or 12.
								// Example: round 7 gives 1 % 3 = 1, so nothing is sent.
								if (elapsed > 120f && !bonusSent) {
									bonusSent = true;
									if (GameState.roundNumber == 1) {
										((GameController)getParent()).getGameManager().purchasePoints(18, true);
									} else if (GameState.roundNumber != 3) {
										if ((GameState.roundNumber - 6) % 3 == 0) {
											((GameController)getParent()).getGameManager().purchasePoints(18, true);
										}
									}
								}
								if (elapsed > 144f) {
									finished = true;
								}
							} else {
								// This runs from unit 64, once back has settled, so mode 0 sends
								// the check right away with no wait.
								if (!bonusSent) {
									bonusSent = true;
									if (GameState.roundNumber == 1) {
										((GameController)getParent()).getGameManager().purchasePoints(18, true);
									} else if (GameState.roundNumber != 3) {
										if ((GameState.roundNumber - 6) % 3 == 0) {
											((GameController)getParent()).getGameManager().purchasePoints(18, true);
										}
									}
								}
								if (elapsed > 84f) {
									finished = true;
								}
							}
						}
					}
				} else {
					// Without bonus mode, again and back appear at units 50 and 53, the slots that
					// push and again use in bonus mode.
					if (elapsed >= 50f) {
						if (elapsed < 54f) {
							againShown = true;
							panelScale = 1.0f;
							againAlpha = (elapsed - 50f) * 215f / 4f + 40f;
							againScale = (elapsed - 50f) * 0.06f / 4f + 1.0f;
						} else if (elapsed < 58f) {
							againAlpha = 255f;
							againScale = 1.06f - (elapsed - 54f) * 0.06f / 4f;
						} else {
							againScale = 1.0f;
						}
					}
					if (elapsed >= 53f) {
						backShown = true;
						if (elapsed < 57f) {
							backScale = (elapsed - 53f) * 0.06f / 4f + 1.0f;
							backAlpha = (elapsed - 53f) * 215f / 4f + 40f;
						} else if (elapsed < 61f) {
							backAlpha = 255f;
							backScale = 1.06f - (elapsed - 57f) * 0.06f / 4f;
						} else {
							backScale = 1.0f;
						}
					}
					// Without bonusMode, showAbuseBird fires once after unit 56 unless actionSent
					// is set.
					if (elapsed > 56f && !actionSent) {
						if (!abuseBirdShown) {
							abuseBirdShown = true;
							((GameController)getParent()).showAbuseBird();
						}
					}
					// The bonus check waits until after unit 116 and is skipped entirely when
					// queenCardIndex is 3. Input opens after unit 140.
					if (elapsed > 116f && GameState.queenCardIndex != 3) {
						if (!bonusSent) {
							bonusSent = true;
							if (GameState.roundNumber == 1) {
								((GameController)getParent()).getGameManager().purchasePoints(18, true);
							} else if (GameState.roundNumber != 3) {
								if ((GameState.roundNumber - 6) % 3 == 0) {
									((GameController)getParent()).getGameManager().purchasePoints(18, true);
								}
							}
						}
					}
					if (elapsed > 140f) {
						finished = true;
					}
				}
			}
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		paint.setAlpha((int)backgroundAlpha);
		// Every scaled rectangle uses this pattern: left = x - (s - 1) / 2 * w and right = x + (s
		// + 1) / 2 * w, which gives width s * w around the fixed centre x + w / 2. Example: s =
		// 0.78 and w = 447 give 66.17 to 414.83, centred at 240.5.
		logoRect = toScreenRect(17f - (backgroundScale - 1f) / 2f * 447f,
				88f - (backgroundScale - 1f) / 2f * 494f,
				17f + (backgroundScale + 1f) / 2f * 447f,
				88f + (backgroundScale + 1f) / 2f * 494f);
		canvas.drawBitmap(imageBank.getBitmap(10020), null, screenRect, paint);
		canvas.drawBitmap(imageBank.getBitmap(10157), null, logoRect, paint);

		if (titleShown) {
			paint.setAlpha((int)titleAlpha);
			// A tie counts as a win and shows the 200219 title.
			if (GameState.score >= GameState.rivalScore) {
				titleRect = toScreenRect(138f - (titleScale - 1f) / 2f * 205f,
						107f - (titleScale - 1f) / 2f * 82f,
						138f + (titleScale + 1f) / 2f * 205f,
						107f + (titleScale + 1f) / 2f * 82f);
				canvas.drawBitmap(imageBank.getBitmap(200219), null, titleRect, paint);
			} else {
				titleRect = toScreenRect(89f - (titleScale - 1f) / 2f * 302f,
						98f - (titleScale - 1f) / 2f * 96f,
						89f + (titleScale + 1f) / 2f * 302f,
						98f + (titleScale + 1f) / 2f * 96f);
				canvas.drawBitmap(imageBank.getBitmap(200218), null, titleRect, paint);
			}
		}
		if (badgeShown) {
			badgeRect = toScreenRect(46f - (badgeScale - 1f) / 2f * 389f,
					95f - (badgeScale - 1f) / 2f * 153f,
					46f + (badgeScale + 1f) / 2f * 389f,
					95f + (badgeScale + 1f) / 2f * 153f);
			// A null paint draws the badge fully opaque, with no fade.
			canvas.drawBitmap(imageBank.getBitmap(200265), null, badgeRect, null);
		}
		if (scoreShown) {
			// Each digit picks a frame from a 10-frame sheet, and the digits are centred on x =
			// 240 at 38 units each. Example: "25" has length 2, so it starts at 240 - 38 = 202 and
			// the digits cover 202 to 240 and 240 to 278.
			String leftScoreStr = String.valueOf((int)leftScore);
			float scoreLength = leftScoreStr.length();
			int[] leftDigits = new int[leftScoreStr.length()];
			for (int i = 0; i < leftScoreStr.length(); i++) {
				leftDigits[i] = Integer.valueOf(leftScoreStr.substring(i, i + 1));
			}
			for (int i = 0; i < leftDigits.length; i++) {
				Rect srcRect = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200270), 10, leftDigits[i]);
				Rect destRect = new Rect(
						ScreenMetrics.getOffsetX() + (int)((240 - (int)(scoreLength / 2f * 38f) + i * 38) * ScreenMetrics.getScaleX()),
						ScreenMetrics.getOffsetY() + (int)(193f * ScreenMetrics.getScaleY()),
						ScreenMetrics.getOffsetX() + (int)((240 - (int)(scoreLength / 2f * 38f) + (i + 1) * 38) * ScreenMetrics.getScaleX()),
						ScreenMetrics.getOffsetY() + (int)(259f * ScreenMetrics.getScaleY()));
				canvas.drawBitmap(imageBank.getBitmap(200270), srcRect, destRect, null);
			}

			// The rival score is left-aligned from x = 243 at 23 units per digit, so it grows to
			// the right.
			String rightScoreStr = String.valueOf((int)rightScore);
			int[] rightDigits = new int[rightScoreStr.length()];
			for (int i = 0; i < rightScoreStr.length(); i++) {
				rightDigits[i] = Integer.valueOf(rightScoreStr.substring(i, i + 1));
			}
			for (int i = 0; i < rightDigits.length; i++) {
				Rect srcRect = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200271), 10, rightDigits[i]);
				Rect destRect = new Rect(
						ScreenMetrics.getOffsetX() + (int)((243 + i * 23) * ScreenMetrics.getScaleX()),
						ScreenMetrics.getOffsetY() + (int)(280f * ScreenMetrics.getScaleY()),
						ScreenMetrics.getOffsetX() + (int)((243 + (i + 1) * 23) * ScreenMetrics.getScaleX()),
						ScreenMetrics.getOffsetY() + (int)(313f * ScreenMetrics.getScaleY()));
				canvas.drawBitmap(imageBank.getBitmap(200271), srcRect, destRect, null);
			}
		}
		if (panelsShown) {
			paint.setAlpha((int)panelAlpha);
			leftPanelRect = toScreenRect(100f - (panelScale - 1f) / 2f * 63f,
					358f - (panelScale - 1f) / 2f * 31f,
					100f + (panelScale + 1f) / 2f * 63f,
					358f + (panelScale + 1f) / 2f * 31f);
			rightPanelRect = toScreenRect(173f - (panelScale - 1f) / 2f * 53f,
					347f - (panelScale - 1f) / 2f * 53f,
					173f + (panelScale + 1f) / 2f * 53f,
					347f + (panelScale + 1f) / 2f * 53f);
			canvas.drawBitmap(imageBank.getBitmap(200268), null, leftPanelRect, paint);
			canvas.drawBitmap(imageBank.getBitmap(200223), null, rightPanelRect, paint);

			counterRect = toScreenRect(229f - (panelScale - 1f) / 2f * 23f,
					357f - (panelScale - 1f) / 2f * 33f,
					229f + (panelScale + 1f) / 2f * 23f,
					357f + (panelScale + 1f) / 2f * 33f);
			// This sheet has 11 frames. Frame 0 is drawn as a prefix in counterRect, and digit d
			// uses frame d + 1 in the slots after it.
			Rect counterSrcRect = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200269), 11, 0);
			canvas.drawBitmap(imageBank.getBitmap(200269), counterSrcRect, counterRect, paint);

			// The counter shows the final GameState.score, not the animated value. Its digits use
			// a null paint and fixed positions, so they neither fade nor scale with the panel.
			String scoreStr = String.valueOf(GameState.score);
			int[] scoreDigits = new int[scoreStr.length()];
			for (int i = 0; i < scoreStr.length(); i++) {
				scoreDigits[i] = Integer.valueOf(scoreStr.substring(i, i + 1));
			}
			for (int i = 0; i < scoreDigits.length; i++) {
				Rect srcRect = SpriteSheetHelper.getFrameRect(imageBank.getBitmap(200269), 11, scoreDigits[i] + 1);
				Rect destRect = new Rect(
						ScreenMetrics.getOffsetX() + (int)((229 + (i + 1) * 23) * ScreenMetrics.getScaleX()),
						ScreenMetrics.getOffsetY() + (int)(357f * ScreenMetrics.getScaleY()),
						ScreenMetrics.getOffsetX() + (int)((229 + (i + 2) * 23) * ScreenMetrics.getScaleX()),
						ScreenMetrics.getOffsetY() + (int)(390f * ScreenMetrics.getScaleY()));
				canvas.drawBitmap(imageBank.getBitmap(200269), srcRect, destRect, null);
			}
		}
		if (againShown) {
			if (againPressed) {
				// The pressed state is a fixed 90% of the full button about the same centre: 177 x
				// 0.9 = 159.3 wide, centred at 361.5. Only the unpressed branch updates
				// againTouchRect, so the hit area keeps its last unpressed bounds while the button
				// is held.
				againPressedRect = toScreenRect(281.8500061035156, 584.1500244140625, 441.1499938964844, 658.8499755859375);
				againPressedIconRect = toScreenRect(327.79998779296875, 603.0499877929688, 396.20001220703125, 639.9500122070312);
				canvas.drawBitmap(imageBank.getBitmap(200272), null, againPressedRect, null);
				canvas.drawBitmap(imageBank.getBitmap(200273), null, againPressedIconRect, null);
			} else {
				paint.setAlpha((int)againAlpha);
				againButtonRect = toScreenRect(273f - (againScale - 1f) / 2f * 177f,
						580f - (againScale - 1f) / 2f * 83f,
						273f + (againScale + 1f) / 2f * 177f,
						580f + (againScale + 1f) / 2f * 83f);
				// The touch rectangle is also where the icon is drawn, so the hit area is the
				// icon's bounds and grows and shrinks with the pop.
				againTouchRect = toScreenRect(324f - (againScale - 1f) / 2f * 76f,
						601f - (againScale - 1f) / 2f * 41f,
						324f + (againScale + 1f) / 2f * 76f,
						601f + (againScale + 1f) / 2f * 41f);
				canvas.drawBitmap(imageBank.getBitmap(200272), null, againButtonRect, paint);
				canvas.drawBitmap(imageBank.getBitmap(200273), null, againTouchRect, paint);
			}
		}
		if (backShown) {
			if (backPressed) {
				// Same 90% rule as again: 177 x 0.9 = 159.3 wide, centred at 118.5.
				backPressedRect = toScreenRect(38.849998474121094, 584.1500244140625, 198.14999389648438, 658.8499755859375);
				backPressedIconRect = toScreenRect(84.75, 603.0499877929688, 152.25, 639.9500122070312);
				canvas.drawBitmap(imageBank.getBitmap(200272), null, backPressedRect, null);
				canvas.drawBitmap(imageBank.getBitmap(200274), null, backPressedIconRect, null);
			} else {
				paint.setAlpha((int)backAlpha);
				backButtonRect = toScreenRect(30f - (backScale - 1f) / 2f * 177f,
						580f - (backScale - 1f) / 2f * 83f,
						30f + (backScale + 1f) / 2f * 177f,
						580f + (backScale + 1f) / 2f * 83f);
				backTouchRect = toScreenRect(81f - (backScale - 1f) / 2f * 75f,
						601f - (backScale - 1f) / 2f * 41f,
						81f + (backScale + 1f) / 2f * 75f,
						601f + (backScale + 1f) / 2f * 41f);
				canvas.drawBitmap(imageBank.getBitmap(200272), null, backButtonRect, paint);
				canvas.drawBitmap(imageBank.getBitmap(200274), null, backTouchRect, paint);
			}
		}
		if (bonusMode) {
			if (pushShown) {
				if (pushPressed) {
					// Pressed push is 90% of the full button: 259 x 0.9 = 233.1 wide and 92 x 0.9
					// = 82.8 high, centred at (240.5, 446).
					pushPressedRect = toScreenRect(123.94999694824219, 404.6000061035156, 357.04998779296875, 487.3999938964844);
					canvas.drawBitmap(imageBank.getBitmap(frameBitmapId()), null, pushPressedRect, null);
				} else {
					paint.setAlpha((int)pushAlpha);
					pushButtonRect = toScreenRect(111f - (pushScale - 1f) / 2f * 259f,
							400f - (pushScale - 1f) / 2f * 92f,
							111f + (pushScale + 1f) / 2f * 259f,
							400f + (pushScale + 1f) / 2f * 92f);
					canvas.drawBitmap(imageBank.getBitmap(frameBitmapId()), null, pushButtonRect, paint);
				}
				// The base scales with pushScale and shares the paint, so it takes whatever alpha
				// was set last.
				baseRect = toScreenRect(70f - (pushScale - 1f) / 2f * 341f,
						507f - (pushScale - 1f) / 2f * 22f,
						70f + (pushScale + 1f) / 2f * 341f,
						507f + (pushScale + 1f) / 2f * 22f);
				canvas.drawBitmap(imageBank.getBitmap(200279), null, baseRect, paint);
			}
		} else {
			// Without bonusMode the rectangle is still computed at rest size. This keeps it
			// non-null for onTouch, which tests it.
			pushButtonRect = toScreenRect(111f - (pushScale - 1f) / 2f * 259f,
					400f - (pushScale - 1f) / 2f * 92f,
					111f + (pushScale + 1f) / 2f * 259f,
					400f + (pushScale + 1f) / 2f * 92f);
		}
	}

	/**
	 * Call before each showing, once GameState holds the final scores, because bonusMode is
	 * chosen from them. inputEnabled and the pressed flags are left as they are.
	 */
	public final void reset() {
		// Example: score 3, rival 3 and queenCardIndex 1 give bonusMode true; a queenCardIndex of
		// 3 never does.
		if (GameState.score >= GameState.rivalScore && GameState.queenCardIndex < 3) {
			bonusMode = true;
		} else {
			bonusMode = false;
		}
		leftScore = 0f;
		rightScore = 0f;
		elapsed = 0f;
		backgroundAlpha = 40f;
		backgroundScale = 0.78f;
		titleScale = 3.85f;
		titleAlpha = 40f;
		badgeScale = 1.0f;
		panelScale = 1.0f;
		panelAlpha = 40f;
		againScale = 1.0f;
		againAlpha = 40f;
		backScale = 1.0f;
		backAlpha = 40f;
		scoreShown = false;
		finished = false;
		titleShown = false;
		badgeShown = false;
		panelsShown = false;
		againShown = false;
		backShown = false;
		bonusSent = false;
		pushShown = false;
		pushAlpha = 40f;
		pushScale = 1.0f;
		abuseBirdShown = false;
		startTime = 0f;
		startRecorded = false;
		actionSent = false;
	}
}
