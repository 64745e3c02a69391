/*
 * Draws a fixed circular badge and, over it, an icon chosen from GameState.rivalPauseCountdown.
 * Both screen rects are computed once in the constructor from base coordinates and reused on every
 * draw, and the badge starts hidden.
 */
package com.seltarel.jbxxl.game.board;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.prilavex.android.pge.view.image.ImageBank;
import com.seltarel.jbxxl.game.GameState;

/**
 * Top-right badge whose icon depends on GameState.rivalPauseCountdown. The circle background is always
 * drawn.
 */
public final class ItemBadge extends BaseScene {
    private static final int BASE_CIRCLE_SIZE = 104;
    private static final int BASE_CIRCLE_X = 342;
    private static final int BASE_CIRCLE_Y = 48;
    private static final int ID_BADGE_NONE = 200211;
    private static final int ID_ICON_1 = 200212;
    private static final int ID_ICON_2 = 200213;
    private static final int ID_ICON_3 = 200214;
    private static final int ID_ICON_4 = 200215;
    private static final int ID_ICON_5 = 200216;
    private static final int ID_ICON_NONE = -1;
    private Rect circleRect;
    private Rect iconRect;

    public ItemBadge(ImageBank imageBank) {
        super(imageBank, BASE_CIRCLE_X, BASE_CIRCLE_Y, BASE_CIRCLE_SIZE, BASE_CIRCLE_SIZE);
        setVisible(false);
        circleRect = toScreenRect(BASE_CIRCLE_X, BASE_CIRCLE_Y, BASE_CIRCLE_X + BASE_CIRCLE_SIZE, BASE_CIRCLE_Y + BASE_CIRCLE_SIZE);
        // The icon is inset 15 units on the left and right, 36 from the top and 25 from the
        // bottom. That gives a 74 by 43 area inside the 104-unit circle.
        iconRect = toScreenRect(BASE_CIRCLE_X + 15, BASE_CIRCLE_Y + 36, (BASE_CIRCLE_X + BASE_CIRCLE_SIZE) - 15, (BASE_CIRCLE_Y + BASE_CIRCLE_SIZE) - 25);
    }

    /**
     * Countdowns 1 to 4 each have their own icon and 5 and 6 share one. Any other value, including
     * 0, draws no icon.
     */
    private static int getBadgeIconId() {
        switch (GameState.rivalPauseCountdown) {
            case 1: return ID_ICON_1;
            case 2: return ID_ICON_2;
            case 3: return ID_ICON_3;
            case 4: return ID_ICON_4;
            case 5:
            case 6: return ID_ICON_5;
            default: return ID_ICON_NONE;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawBitmap(imageBank.getBitmap(ID_BADGE_NONE), null, circleRect, null);
        int iconId = getBadgeIconId();
        if (iconId != ID_ICON_NONE) {
            canvas.drawBitmap(imageBank.getBitmap(iconId), null, iconRect, null);
        }
    }
}
