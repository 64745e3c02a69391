/*
 * First step of a hint: keeps the manager and the direction and, when run on a Looper thread,
 * schedules a DelayedHintRunnable 500 ms later on that thread's Handler.
 */
package com.seltarel.jbxxl.game;

import android.os.Handler;

final class DelayedHintTask implements Runnable {
    final int direction;
    final GameManager owner;

    DelayedHintTask(GameManager owner, int direction) {
        this.owner = owner;
        this.direction = direction;
    }

    @Override
    public final void run() {
        // Runs on the UI thread; direction is computed in showHint.
        new Handler().postDelayed(new DelayedHintRunnable(this), 500L);
    }
}
