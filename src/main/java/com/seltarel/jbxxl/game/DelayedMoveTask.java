package com.seltarel.jbxxl.game;

import android.os.Handler;

final class DelayedMoveTask implements Runnable {
    final int position2;
    final int position1;
    final int moveType;
    final GameManager owner;

    DelayedMoveTask(GameManager owner, int position1, int position2, int moveType) {
        this.owner = owner;
        this.position1 = position1;
        this.position2 = position2;
        this.moveType = moveType;
    }

    @Override
    public final void run() {
        // Waits roundInterval seconds: 1.1 gives 1100 ms. The positions were fixed when the task
        // was created.
        new Handler().postDelayed(new DelayedMoveRunnable(this), (long) (GameState.roundInterval * 1000.0f));
    }
}
