/*
 * Stand-in for an animation library whose names are hidden (package com.O.O), with only the members
 * the app calls. OO0O00 is the value animator's update listener.
 */
package com.O.O;

public interface OO0O00 {
    /** Called on each frame, with the new animated value in place. */
    void O(O0OO0O animation);
}
