/*
 * When run, creates a Handler on the calling thread's Looper and posts a DelayedRefreshRunnable
 * for this task 500 ms later.
 */
package com.seltarel.jbxxl.game;

import android.os.Handler;

final class DelayedRefreshTask implements Runnable {
    final GameManager owner;

    DelayedRefreshTask(GameManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        new Handler().postDelayed(new DelayedRefreshRunnable(this), 500L);
    }
}
