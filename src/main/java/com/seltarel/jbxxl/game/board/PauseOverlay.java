/*
 * Plays the pause panel in two phases, chosen on every update by GameState.playerPaused. While
 * paused, elapsed counts frames of 0.05 delta and drives the panel slide and fade, the prop
 * banner, the prop stage countdown and a shake. Once unpaused, fadeTime drives the closing slide
 * and fade until the overlay hides itself. onUpdate writes the animation fields and onDraw reads
 * them, picking its branch by closing. Only reset() clears closing and the one-shot sound flags,
 * so it has to run before the panel can replay.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.data.GameConfig;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.xxxbsmod.R;

/**
 * Animated pause panel in 480x800 base coordinates, driven by GameState.playerPaused. While it is
 * true the panel slides in, bounces and shows the prop banner. Once it is false the panel fades
 * out and hides itself.
 */
public final class PauseOverlay extends BaseScene {
    private static final int BASE_MONSTER_SIZE = 62;
    private static final int BASE_MONSTER_START_X = 41;
    private static final int BASE_MONSTER_Y = 476;
    private static final int ID_PANEL_BG = 200209;
    private static final int BASE_PANEL_H = 550;
    private static final int BASE_PANEL_W = 467;
    private static final int BASE_PANEL_X = 7;
    private static final int BASE_PANEL_Y = -5;
    private static final int BASE_TITLE_H = 108;
    private static final int BASE_TITLE_W = 267;
    private static final int BASE_TITLE_X = 107;
    private static final int BASE_TITLE_Y = 95;
    private static final float BASE_TIP_H = 81.0f;
    private static final float BASE_TIP_W = 74.0f;
    private static final float BASE_TIP_X = 203.0f;
    private static final float BASE_TIP_Y = 619.0f;
    private static final int ID_BIG_TIP = 10025;
    private static final int ID_MONSTER = 200225;
    private static final int ID_PROP_1 = 200296;
    private static final int ID_PROP_2 = 200297;
    private static final int ID_PROP_3 = 200298;
    private static final int ID_PROP_4 = 200299;
    private static final int ID_PROP_NONE = 200300;
    private static final int ID_PROP_RING = 200301;
    private static final int ID_TITLE_DOWN = 200263;
    private static final int ID_TITLE_UP = 200264;
    private static final int MONSTER_COUNT = 5;

    private Rect panelRect;
    private Rect titleRect;
    private Rect tipRect;
    private Rect ringRect;
    private Rect circleRect;
    private Rect[] monsterRects;
    private Paint paint;

    /**
     * offsetY is the panel's vertical shift in base units. fadeAlpha is the paint alpha used while
     * paused, fading in from 40 to 255.
     */
    private float offsetY = 0.0f;
    private float fadeAlpha = 40.0f;
    private boolean bannerShown = false;
    private float bannerSlide = 0.0f;
    private float elapsed = 0.0f;
    private float bannerTime = 0.0f;
    private float fadeTime = 0.0f;
    /**
     * Set on every unpaused update and cleared only by reset(). Once the panel starts closing,
     * onDraw keeps drawing the closing branch even if playerPaused turns true again.
     */
    private boolean closing = false;
    private float overlayAlpha = 255.0f;
    private boolean pauseSoundPlayed = false;
    private boolean clearSoundPlayed = false;
    private boolean propUsed = false;
    private float propStartTime = 0.0f;
    private float bannerOffset = 0.0f;

    public PauseOverlay(ImageBank imageBank) {
        super(imageBank, 0, 0, 480, 800);
        setVisible(false);
        paint = new Paint();
        monsterRects = new Rect[MONSTER_COUNT];
    }

    /**
     * Counts whole frames since the prop stage first went above 0 and cycles every 4. Frames 1 and
     * 3 shift the panel 6 units left and right, and frames 0 and 2 leave it centred. At 5.7
     * frames, frame 5 gives 5 % 4 = 1, so the shift is -6.
     */
    private int shakeOffset() {
        if (!propUsed) return 0;
        int frame = (int) (elapsed - propStartTime);
        switch (frame % 4) {
            case 1: return -6;
            case 3: return 6;
            default: return 0;
        }
    }

    /** Returns the prop icon id for the current stage, or -1 when no icon is drawn. */
    private static int propIconId() {
        // Stages 1 to 4 map to the prop ids in reverse order. Any stage outside 1 to 5, including
        // 0, shows the empty prop.
        switch (GameState.propStage) {
            case 1: return ID_PROP_4;
            case 2: return ID_PROP_3;
            case 3: return ID_PROP_2;
            case 4: return ID_PROP_1;
            case 5: return -1;
            default: return ID_PROP_NONE;
        }
    }

    @Override
    protected final void onUpdate(float delta) {
        if (!isVisible()) return;

        if (GameState.playerPaused) {
            if (!pauseSoundPlayed) {
                pauseSoundPlayed = true;
                JbxxlApplication.getInstance().playSound(R.raw.player_be_pause);
            }

            elapsed += delta / 0.05;

            // Frames 0–3 slide the panel from 0 to 70 while alpha climbs from 40 to 255. Frames
            // 3–5 overshoot to 95, and frames 5–7 settle back at 70, where the panel then stays.
            if (elapsed < 3.0f) {
                offsetY = 70.0f * elapsed / 3.0f;
                fadeAlpha = 40.0f + 215.0f * elapsed / 3.0f;
            } else if (elapsed < 5.0f) {
                fadeAlpha = 255.0f;
                offsetY = 70.0f + 25.0f * (elapsed - 3.0f) / 2.0f;
            } else if (elapsed < 7.0f) {
                fadeAlpha = 255.0f;
                offsetY = 95.0f - 25.0f * (elapsed - 5.0f) / 2.0f;
            } else {
                fadeAlpha = 255.0f;
                offsetY = 70.0f;
                bannerShown = true;
                // The ring slides down 220 units over the 7 frames after frame 7 and is clamped at
                // 220. At frame 10.5 it is at 110.
                bannerOffset = (elapsed - 7.0f) * 220.0f / 7.0f;
                if (bannerOffset > 220.0f) bannerOffset = 220.0f;

                GameConfig.getInstance();
                // The overlay advances the stage itself only when this config value is 0, one step
                // every 18 frames: 1 past frame 38, 2 past 56, and so on up to 5 past 110. Because
                // this branch starts at frame 7, the stage is forced to 0 until frame 38. With any
                // other value, propStage is left unchanged here.
                if (GameConfig.getInt("robotFirstUsePropPause") == 0) {
                    if (elapsed > 110.0f) {
                        GameState.propStage = 5;
                    } else if (elapsed > 92.0f) {
                        GameState.propStage = 4;
                    } else if (elapsed > 74.0f) {
                        GameState.propStage = 3;
                    } else if (elapsed > 56.0f) {
                        GameState.propStage = 2;
                    } else if (elapsed > 38.0f) {
                        GameState.propStage = 1;
                    } else {
                        GameState.propStage = 0;
                    }
                }
            }

            if (bannerShown) {
                bannerTime += delta / 0.05;
                // The tip bobs up 15 units over 8 frames and back down over 8, then bannerTime
                // restarts. That gives a 16-frame cycle, which starts on the same update the
                // banner appears.
                if (bannerTime < 8.0f) {
                    bannerSlide = 15.0f * bannerTime / 8.0f;
                } else {
                    bannerSlide = 15.0f - 15.0f * (bannerTime - 8.0f) / 8.0f;
                    if (bannerSlide <= 0.0f) {
                        bannerSlide = 0.0f;
                        bannerTime = 0.0f;
                    }
                }
            }

            // The first update with a stage above 0 records when the shake starts, and the shake
            // keeps running until reset().
            if (GameState.propStage > 0 && !propUsed) {
                propUsed = true;
                propStartTime = elapsed;
            }
        } else {
            // The sound and GameState.clearTime are set once per pause. reset() rearms them.
            if (!clearSoundPlayed) {
                clearSoundPlayed = true;
                JbxxlApplication.getInstance().playSound(R.raw.clear_pause);
                GameState.clearTime = System.currentTimeMillis();
            }

            closing = true;
            bannerShown = false;
            fadeTime += delta / 0.05;

            // Closing starts from offset 0. Frames 0–3 drop the panel to 25, then frames 3–6 lift
            // it to -70 while alpha falls from 255 to 0. At fadeTime 4.5 the offset is -22.5 and
            // alpha is 127.5. The overlay hides once alpha reaches 0.
            if (fadeTime < 3.0f) {
                offsetY = 25.0f * fadeTime / 3.0f;
            } else {
                offsetY = 25.0f - 95.0f * (fadeTime - 3.0f) / 3.0f;
                overlayAlpha = 255.0f - (fadeTime - 3.0f) * 255.0f / 3.0f;
                if (overlayAlpha <= 0.0f) {
                    overlayAlpha = 0.0f;
                    setVisible(false);
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draws only the panel and the down title, using overlayAlpha and no shake.
        if (closing) {
            paint.setAlpha((int) overlayAlpha);
            panelRect = toScreenRect(BASE_PANEL_X, offsetY + BASE_PANEL_Y,
                    BASE_PANEL_X + BASE_PANEL_W, offsetY + BASE_PANEL_Y + BASE_PANEL_H);
            canvas.drawBitmap(imageBank.getBitmap(ID_PANEL_BG), null, panelRect, paint);

            titleRect = toScreenRect(BASE_TITLE_X, offsetY + BASE_TITLE_Y,
                    BASE_TITLE_X + BASE_TITLE_W, offsetY + BASE_TITLE_Y + BASE_TITLE_H);
            canvas.drawBitmap(imageBank.getBitmap(ID_TITLE_DOWN), null, titleRect, paint);
        } else {
            int shake = shakeOffset();

            panelRect = toScreenRect(BASE_PANEL_X + shake, offsetY + BASE_PANEL_Y,
                    BASE_PANEL_X + shake + BASE_PANEL_W, offsetY + BASE_PANEL_Y + BASE_PANEL_H);
            paint.setAlpha((int) fadeAlpha);
            canvas.drawBitmap(imageBank.getBitmap(ID_PANEL_BG), null, panelRect, paint);

            titleRect = toScreenRect(BASE_TITLE_X + shake, offsetY + BASE_TITLE_Y,
                    BASE_TITLE_X + shake + BASE_TITLE_W, offsetY + BASE_TITLE_Y + BASE_TITLE_H);
            // The title flips every 10 frames: frames 0–9 show it down, 10–19 up, and so on.
            int titleId = ((int) elapsed / 10) % 2 == 0 ? ID_TITLE_DOWN : ID_TITLE_UP;
            canvas.drawBitmap(imageBank.getBitmap(titleId), null, titleRect, paint);

            // Stage k skips the first k monsters, so each step removes one from the left and stage
            // 5 leaves none. The slots sit 88 units apart starting at x 41, and each is 62 wide.
            for (int i = GameState.propStage; i < MONSTER_COUNT; i++) {
                monsterRects[i] = toScreenRect(
                        BASE_MONSTER_START_X + shake + i * 88,
                        BASE_MONSTER_Y + offsetY,
                        BASE_MONSTER_START_X + shake + i * 88 + BASE_MONSTER_SIZE,
                        BASE_MONSTER_Y + offsetY + 66.0f);
                canvas.drawBitmap(imageBank.getBitmap(ID_MONSTER), null, monsterRects[i], paint);
            }

            // The prop icon, ring and tip are drawn with no paint, so fadeAlpha does not apply to
            // them. The icon ignores the shake, and the ring ignores both offsetY and the shake.
            int iconId = propIconId();
            if (iconId != -1) {
                circleRect = toScreenRect(175.0, 417.0f + offsetY,
                        217.0, 417.0f + offsetY + 54.0f);
                canvas.drawBitmap(imageBank.getBitmap(iconId), null, circleRect, null);
            }

            if (bannerShown) {
                ringRect = toScreenRect(15.0, bannerOffset + 180.0f,
                        465.0, bannerOffset + 180.0f + 57.0f);
                canvas.drawBitmap(imageBank.getBitmap(ID_PROP_RING), null, ringRect, null);

                tipRect = toScreenRect(BASE_TIP_X, BASE_TIP_Y - bannerSlide,
                        BASE_TIP_X + BASE_TIP_W, BASE_TIP_Y - bannerSlide + BASE_TIP_H);
                canvas.drawBitmap(imageBank.getBitmap(ID_BIG_TIP), null, tipRect, null);
            }
        }
    }

    /**
     * Restores every field to its initial value so the next pause replays the animation and both
     * sounds. GameState.propStage is not changed here.
     */
    public final void reset() {
        offsetY = 0.0f;
        fadeAlpha = 40.0f;
        bannerShown = false;
        bannerSlide = 0.0f;
        elapsed = 0.0f;
        bannerTime = 0.0f;
        fadeTime = 0.0f;
        closing = false;
        overlayAlpha = 255.0f;
        propUsed = false;
        propStartTime = 0.0f;
        bannerOffset = 0.0f;
        pauseSoundPlayed = false;
        clearSoundPlayed = false;
    }
}
