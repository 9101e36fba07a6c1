/*
 * Stand-in for an animation library whose names are hidden (package com.O.O), with only the members
 * the app calls. O0 is the animator's listener.
 */
package com.O.O;

public interface O0 {
    /** The animation started. */
    void O(O animation);

    /** The animation was cancelled. */
    void OO(O animation);

    /** The animation ended. */
    void o(O animation);

    /** The animation repeated. */
    void O0(O animation);
}
