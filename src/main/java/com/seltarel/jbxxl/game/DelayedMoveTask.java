/*
 * Carries one rival move from GameManager.scheduleRivalMove. Its run is posted to the UI thread,
 * creates a Handler there, and delays a DelayedMoveRunnable by roundInterval seconds.
 */
package com.seltarel.jbxxl.game;

import android.os.Handler;

final class DelayedMoveTask implements Runnable {
    final int toIndex;
    final int fromIndex;
    final int moveType;
    final GameManager owner;

    DelayedMoveTask(GameManager owner, int fromIndex, int toIndex, int moveType) {
        this.owner = owner;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.moveType = moveType;
    }

    @Override
    public final void run() {
        // roundInterval is in seconds, so it is scaled by 1000 and cut to whole milliseconds.
        new Handler().postDelayed(new DelayedMoveRunnable(this), (long) (GameState.roundInterval * 1000.0f));
    }
}
