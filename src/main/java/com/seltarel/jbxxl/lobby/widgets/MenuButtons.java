/*
 * Draws three lobby buttons and turns taps on them into calls on the parent LobbyRenderer: onPlay,
 * onStore and onQueenCard. onTouch hit-tests the buttons in order and keeps a pressed flag per
 * button, which onDraw uses to choose the normal or the smaller pressed rectangle; each button is
 * debounced separately. The static enabled flag gates all taps, and onUpdate turns it back on when
 * any return flag is set. onUpdate also advances the timer behind the third button's alternating
 * icon. The parent must be a LobbyRenderer, since the handlers cast to it.
 */
package com.seltarel.jbxxl.lobby.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.GameState;
import com.seltarel.jbxxl.game.board.BaseScene;
import com.seltarel.jbxxl.lobby.LobbyRenderer;
import com.seltarel.xxxbsmod.R;

/**
 * Three lobby menu buttons. The third shows an icon that alternates between two images chosen by
 * GameState.queenCardIndex.
 */
public final class MenuButtons extends BaseScene
{
    /**
     * Static, so every instance shares it. Buttons 0 and 1 clear it before handing off to the
     * renderer; button 2 does not. While it is clear the menu ignores taps, until one of the
     * three flags below reports that control came back to the lobby.
     */
    public static boolean enabled;
    /** Set when the store closes. */
    public static boolean storeClosed;
    /** Set when the queen-card or settings dialog closes. */
    public static boolean returnToLobby;
    /** Set when the game screen starts; the menu answers again once the lobby runs. */
    public static boolean gameLaunched;
    /**
     * One pressed flag per button. It is set on a down inside that button and cleared on an up, on
     * an event in another button, or on any event outside all three.
     */
    private boolean pressed0;
    private boolean pressed1;
    private boolean pressed2;
    /**
     * Time of the last accepted release per button, in milliseconds. Starting at 0 lets the first
     * release through, because the current time is far past 3000.
     */
    private long lastTime0;
    private long lastTime1;
    private long lastTime2;
    /**
     * Counter in steps of 0.05 of deltaTime, read by animatedIconId.
     */
    private float animTime;
    /**
     * Normal rectangles. pressedRects holds the smaller versions drawn while a button is held;
     * both arrays are indexed 0 to 2, like the pressed flags.
     */
    private Rect[] buttonRects;
    private Rect[] pressedRects;
    
    static {
        MenuButtons.enabled = true;
    }
    
    public MenuButtons(final ImageBank imageBank) {
		super(imageBank, 65, 439, 297, 319);
        this.pressed0 = false;
        this.pressed1 = false;
        this.pressed2 = false;
        this.animTime = 0.0f;
        this.buttonRects = new Rect[3];
        this.pressedRects = new Rect[3];
        // The first two buttons are stacked 111 design units apart, each 97 high: button 0 spans y
        // 439–536 and button 1 spans 550–647. Their pressed rectangles keep that height, are 90%
        // as wide about the same centre (92–389 becomes 106.85–374.15) and sit 4.85 higher.
        for (int i = 0; i < 2; ++i) {
            this.buttonRects[i] = this.toScreenRect(92.0, 439 + i * 111, 389.0, 439 + i * 111 + 97);
            this.pressedRects[i] = this.toScreenRect(106.8499984741211, 439 + i * 111 - 4.85f, 374.1499938964844, 439 + i * 111 + 92.15f);
        }
        // Button 2 is larger, and its pressed rectangle is 90% of it on both axes about the same
        // centre: 65–386 by 588–774 becomes 81.05–369.95 by 597.3–764.7.
        this.buttonRects[2] = this.toScreenRect(65.0, 588.0, 386.0, 774.0);
        this.pressedRects[2] = this.toScreenRect(81.05000305175781, 597.2999877929688, 369.9499816894531, 764.7000122070312);
	}
    
    private int animatedIconId() {
        // Default for any queenCardIndex other than 0–3, in which case the icon does not
        // alternate.
        int iconId = 10029;
        switch (GameState.queenCardIndex) {
            case 0:
            case 1: {
                // Integer division by 4 followed by parity switches the image every 4 counter
                // units. animTime 5 gives 1, which is odd, so 10024; animTime 9 gives 2, which is
                // even, so 10025. Indices 0 and 1 share this pair.
                iconId = ((int)this.animTime / 4 % 2 == 0) ? 10025 : 10024;
                break;
            }
            case 2: {
                iconId = ((int)this.animTime / 4 % 2 == 0) ? 10027 : 10026;
                break;
            }
            case 3: {
                iconId = ((int)this.animTime / 4 % 2 == 0) ? 10029 : 10028;
                break;
            }
        }
        return iconId;
    }
    
    private static void playClick() {
        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
    }
    
    @Override
    public final boolean onTouch(final MotionEvent event) {
        // While disabled, every event is passed on and the pressed flags keep their values.
        if (!MenuButtons.enabled) {
            return false;
        }
        // The first containing rectangle wins. Button 1 (y 550–647) and button 2 (y 588–774)
        // overlap in the band 588–647, so taps there go to button 1. An up inside a button fires
        // its action even when the down landed elsewhere.
        if (this.buttonRects[0].contains((int)event.getX(), (int)event.getY())) {
            this.pressed1 = false;
            this.pressed2 = false;
            // A move inside a button only clears the other buttons' pressed flags.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressed0 = true;
                playClick();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.pressed0 = false;
                final long now = System.currentTimeMillis();
                // Ignore repeated taps within three seconds
                if (now - this.lastTime0 < 3000L) {
                    return true;
                }
                this.lastTime0 = now;
                // Cleared before calling the renderer, so taps during the hand-off are ignored
                // until onUpdate sees a return flag.
                MenuButtons.enabled = false;
                ((LobbyRenderer)this.getParent()).onPlay();
            }
        }
        else if (this.buttonRects[1].contains((int)event.getX(), (int)event.getY())) {
            this.pressed0 = false;
            this.pressed2 = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressed1 = true;
                playClick();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.pressed1 = false;
                final long now = System.currentTimeMillis();
                if (now - this.lastTime1 < 3000L) {
                    return true;
                }
                this.lastTime1 = now;
                MenuButtons.enabled = false;
                ((LobbyRenderer)this.getParent()).onStore();
            }
        }
        else if (this.buttonRects[2].contains((int)event.getX(), (int)event.getY())) {
            this.pressed0 = false;
            this.pressed1 = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressed2 = true;
                playClick();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.pressed2 = false;
                final long now = System.currentTimeMillis();
                if (now - this.lastTime2 < 3000L) {
                    return true;
                }
                // Unlike the other two buttons, this one leaves enabled set, so the menu keeps
                // answering taps after it fires.
                this.lastTime2 = now;
                ((LobbyRenderer)this.getParent()).onQueenCard();
            }
        }
        else {
            this.pressed0 = false;
            this.pressed1 = false;
            this.pressed2 = false;
            return false;
        }
        // Every path except a debounced release returns false, so events still reach other
        // handlers.
        return false;
    }
    
	@Override
	protected final void onUpdate(final float deltaTime) {
        // Any one flag re-enables the menu. All three are cleared together, so a single return is
        // not handled twice.
        if (MenuButtons.storeClosed || MenuButtons.returnToLobby || MenuButtons.gameLaunched) {
            MenuButtons.storeClosed = false;
            MenuButtons.returnToLobby = false;
            MenuButtons.gameLaunched = false;
            MenuButtons.enabled = true;
        }
        this.animTime += deltaTime / 0.05f;
        // 8000 is a multiple of 8, so the reset keeps the icon in the same half of its
        // alternation.
        if (this.animTime >= 8000.0f) {
            this.animTime = 0.0f;
        }
	}
    
	@Override
	public final void onDraw(final Canvas canvas) {
        // Buttons 0 and 1 draw the shared base image 10001 with their own overlay on top, in
        // either the pressed or the normal rectangle.
        if (this.pressed0) {
			final Bitmap buttonImage = this.imageBank.getBitmap(10001);
            canvas.drawBitmap(buttonImage, null, this.pressedRects[0], null);
            final Bitmap highlightImage = this.imageBank.getBitmap(10017);
            canvas.drawBitmap(highlightImage, null, this.pressedRects[0], null);
        }
        else {
            final Bitmap buttonImage = this.imageBank.getBitmap(10001);
            canvas.drawBitmap(buttonImage, null, this.buttonRects[0], null);
            final Bitmap highlightImage = this.imageBank.getBitmap(10017);
            canvas.drawBitmap(highlightImage, null, this.buttonRects[0], null);
        }
        if (this.pressed1) {
            final Bitmap buttonImage = this.imageBank.getBitmap(10001);
            canvas.drawBitmap(buttonImage, null, this.pressedRects[1], null);
            final Bitmap highlightImage = this.imageBank.getBitmap(10018);
            canvas.drawBitmap(highlightImage, null, this.pressedRects[1], null);
        }
        else {
            final Bitmap buttonImage = this.imageBank.getBitmap(10001);
            canvas.drawBitmap(buttonImage, null, this.buttonRects[1], null);
            final Bitmap highlightImage = this.imageBank.getBitmap(10018);
            canvas.drawBitmap(highlightImage, null, this.buttonRects[1], null);
        }
        // Button 2 draws only its alternating icon, with no base image.
        if (this.pressed2) {
            final Bitmap animatedImage = this.imageBank.getBitmap(this.animatedIconId());
            canvas.drawBitmap(animatedImage, null, this.pressedRects[2], null);
        }
        else {
            final Bitmap animatedImage = this.imageBank.getBitmap(this.animatedIconId());
            canvas.drawBitmap(animatedImage, null, this.buttonRects[2], null);
        }
	}
}
