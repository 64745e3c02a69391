/*
 * Asks the GameManager's view to start the board move kept in the DelayedMoveTask: from, to and
 * move type.
 */
package com.seltarel.jbxxl.game;

final class DelayedMoveRunnable implements Runnable {
    final DelayedMoveTask owner;

    DelayedMoveRunnable(DelayedMoveTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.view.startBoardViewMove(owner.fromIndex, owner.toIndex, owner.moveType);
    }
}
