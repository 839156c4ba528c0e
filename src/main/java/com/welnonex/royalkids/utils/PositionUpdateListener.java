/*
 * A single abstract method, so a lambda or method reference can serve as the listener.
 */
package com.welnonex.royalkids.utils;

/** Told when the item at a list position has changed, so its row is shown again. */
public interface PositionUpdateListener {

    void onPositionUpdate(int position);
}
