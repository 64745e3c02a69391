/*
 * Clears the board selection through the task owner's view, then uses up one refresh from
 * GameState.refreshCount.
 */
package com.seltarel.jbxxl.game;

final class DelayedRefreshRunnable implements Runnable {
    final DelayedRefreshTask owner;

    DelayedRefreshRunnable(DelayedRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.view.clearBoardSelection();
        GameState.refreshCount--;
    }
}
