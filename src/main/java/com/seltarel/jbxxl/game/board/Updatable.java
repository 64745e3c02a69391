/*
 * Package-private contract for objects advanced by a no-argument update call.
 */
package com.seltarel.jbxxl.game.board;

interface Updatable {
    void update();
}
