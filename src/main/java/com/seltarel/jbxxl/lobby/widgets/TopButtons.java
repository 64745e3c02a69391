/*
 * Draws two small top-bar buttons and forwards a release on either one to the parent LobbyRenderer
 * as onLeftTop or onRightTop. Each button keeps its own pressed flag, which onDraw uses to pick
 * the 90% pressed rectangle, and its own three-second debounce time. The left button depends on
 * JbxxlApplication.isReady(): until that returns true, the left button is not drawn and taps on it
 * are swallowed without effect. These buttons do not check MenuButtons.enabled.
 */
package com.seltarel.jbxxl.lobby.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.JbxxlApplication;
import com.seltarel.jbxxl.game.board.BaseScene;
import com.seltarel.jbxxl.lobby.LobbyRenderer;
import com.seltarel.xxxbsmod.R;

public final class TopButtons extends BaseScene
{
    private boolean pressedLeft;
    private boolean pressedRight;
    /**
     * Time of the last accepted release, in milliseconds; the starting value of 0 lets the first
     * release through.
     */
    private long lastLeft;
    private long lastRight;
    private Rect leftRect;
    private Rect leftPressedRect;
    private Rect rightRect;
    private Rect rightPressedRect;
    
    public TopButtons(final ImageBank imageBank) {
	   super(imageBank, 0, 6, 480, 82);
        this.pressedLeft = false;
        this.pressedRight = false;
        this.lastLeft = 0L;
        this.lastRight = 0L;
        // Both buttons are 74 by 82 design units, at x 216 and x 306. Each pressed rectangle is
        // 90% of its button about the same centre.
        this.leftRect = this.toScreenRect(216.0, 6.0, 290.0, 88.0);
        this.leftPressedRect = this.toScreenRect(219.6999969482422, 10.100000381469727, 286.29998779296875, 83.9000015258789);
        this.rightRect = this.toScreenRect(306.0, 6.0, 380.0, 88.0);
        this.rightPressedRect = this.toScreenRect(309.70001220703125, 10.100000381469727, 376.29998779296875, 83.9000015258789);
	}
    
    private static void playClick() {
        JbxxlApplication.getInstance().playSound(R.raw.btn_click);
    }
    
    @Override
    public final boolean onTouch(final MotionEvent event) {
        if (this.leftRect.contains((int)event.getX(), (int)event.getY())) {
            // Returns true, so the event is consumed even though the button is hidden and does
            // nothing.
            if (!JbxxlApplication.getInstance().isReady()) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressedLeft = true;
                playClick();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.pressedLeft = false;
                final long now = System.currentTimeMillis();
                // Ignore repeated taps within three seconds
                if (now - this.lastLeft < 3000L) {
                    return true;
                }
                this.lastLeft = now;
                ((LobbyRenderer)this.getParent()).onLeftTop();
            }
            // Every event inside either button is consumed, including moves and debounced
            // releases.
            return true;
        }
        // The right button has no readiness check and always responds.
        if (this.rightRect.contains((int)event.getX(), (int)event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.pressedRight = true;
                playClick();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.pressedRight = false;
                final long now = System.currentTimeMillis();
                if (now - this.lastRight < 3000L) {
                    return true;
                }
                this.lastRight = now;
                ((LobbyRenderer)this.getParent()).onRightTop();
            }
            return true;
        }
        // An event outside both buttons clears both pressed looks. An up inside a button still
        // fires it even if the down landed elsewhere.
        this.pressedRight = false;
        this.pressedLeft = false;
        return false;
    }
    
    @Override
    public final void onDraw(final Canvas canvas) {
        // The left button is drawn only when ready, the same condition onTouch checks before
        // acting.
        if (JbxxlApplication.getInstance().isReady()) {
            if (this.pressedLeft) {
                final Bitmap buttonImage = this.imageBank.getBitmap(10019);
                canvas.drawBitmap(buttonImage, null, this.leftPressedRect, null);
                final Bitmap highlightImage = this.imageBank.getBitmap(10016);
                canvas.drawBitmap(highlightImage, null, this.leftPressedRect, null);
            }
            else {
                final Bitmap buttonImage = this.imageBank.getBitmap(10019);
                canvas.drawBitmap(buttonImage, null, this.leftRect, null);
                final Bitmap highlightImage = this.imageBank.getBitmap(10016);
                canvas.drawBitmap(highlightImage, null, this.leftRect, null);
            }
        }
        // Both buttons share base image 10019, which SoundToggle also uses, with different
        // overlays on top.
        if (this.pressedRight) {
            final Bitmap buttonImage = this.imageBank.getBitmap(10019);
            canvas.drawBitmap(buttonImage, null, this.rightPressedRect, null);
            final Bitmap highlightImage = this.imageBank.getBitmap(10031);
            canvas.drawBitmap(highlightImage, null, this.rightPressedRect, null);
        }
        else {
            final Bitmap buttonImage = this.imageBank.getBitmap(10019);
            canvas.drawBitmap(buttonImage, null, this.rightRect, null);
            final Bitmap highlightImage = this.imageBank.getBitmap(10031);
            canvas.drawBitmap(highlightImage, null, this.rightRect, null);
        }
    }
}
