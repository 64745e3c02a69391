package com.seltarel.jbxxl.game;

final class DelayedNotifyRunnable implements Runnable {
    final DelayedNotifyTask owner;

    DelayedNotifyRunnable(DelayedNotifyTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The positions are read when this runs, so a hint found within the 500 ms replaces them.
        owner.owner.view.startBoardMove(owner.owner.notifyPosition1, owner.owner.notifyPosition2, owner.notifyType);
        GameState.hintCount--;
    }
}
