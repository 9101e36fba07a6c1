/*
 * Stand-in for an animation library whose names are hidden (package com.O.O), with only the members
 * the app calls; the work is handed on to android.animation. O is the animator.
 */
package com.O.O;

import java.util.ArrayList;
import java.util.List;

public abstract class O {
    final List<O0> listeners = new ArrayList<>();

    /** Adds a listener for the start, cancel, end and repeat of the animation. */
    public void O(O0 listener) {
        listeners.add(listener);
    }

    /** Starts the animation. */
    public abstract void O0();
}
