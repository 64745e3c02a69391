/*
 * Second step of a hint: starts the board move between the GameManager's hint positions in the
 * task's direction, then lowers GameState.hintCount by one.
 */
package com.seltarel.jbxxl.game;

final class DelayedHintRunnable implements Runnable {
    final DelayedHintTask owner;

    DelayedHintRunnable(DelayedHintTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The positions are read when this runs, so a hint found within the 500 ms replaces them.
        owner.owner.view.startBoardMove(owner.owner.hintStart, owner.owner.hintEnd, owner.direction);
        GameState.hintCount--;
    }
}
