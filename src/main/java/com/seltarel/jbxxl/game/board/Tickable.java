/*
 * Package-private contract for objects advanced by an argument-less tick call.
 */
package com.seltarel.jbxxl.game.board;

interface Tickable {
    void tick();
}
