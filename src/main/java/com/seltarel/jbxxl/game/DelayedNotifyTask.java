package com.seltarel.jbxxl.game;

import android.os.Handler;

final class DelayedNotifyTask implements Runnable {
    final int notifyType;
    final GameManager owner;

    DelayedNotifyTask(GameManager owner, int notifyType) {
        this.owner = owner;
        this.notifyType = notifyType;
    }

    @Override
    public final void run() {
        // Runs on the UI thread; notifyType is the direction computed in showHint.
        new Handler().postDelayed(new DelayedNotifyRunnable(this), 500L);
    }
}
