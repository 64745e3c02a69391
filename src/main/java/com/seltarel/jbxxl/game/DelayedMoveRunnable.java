package com.seltarel.jbxxl.game;

final class DelayedMoveRunnable implements Runnable {
    final DelayedMoveTask owner;

    DelayedMoveRunnable(DelayedMoveTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Applies the rival's move, on the UI thread.
        owner.owner.view.startBoardViewMove(owner.position1, owner.position2, owner.moveType);
    }
}
