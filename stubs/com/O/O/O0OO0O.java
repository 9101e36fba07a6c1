/*
 * Stand-in for an animation library whose names are hidden (package com.O.O), with only the members
 * the app calls. O0OO0O is the value animator; it runs an android.animation.ValueAnimator.
 */
package com.O.O;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class O0OO0O extends O {
    private final ValueAnimator animator;

    private O0OO0O(ValueAnimator animator) {
        this.animator = animator;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator a) {
                for (O0 l : listeners) l.O(O0OO0O.this);
            }

            @Override
            public void onAnimationCancel(Animator a) {
                for (O0 l : listeners) l.OO(O0OO0O.this);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                for (O0 l : listeners) l.o(O0OO0O.this);
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                for (O0 l : listeners) l.O0(O0OO0O.this);
            }
        });
    }

    /** An animator between the given int values. */
    public static O0OO0O O(int... values) {
        return new O0OO0O(ValueAnimator.ofInt(values));
    }

    /** Sets the duration in milliseconds. */
    public O0OO0O o(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** Adds a listener called on each frame. */
    public void O(OO0O00 listener) {
        animator.addUpdateListener(a -> listener.O(this));
    }

    /** The current animated value. */
    public Object oO0() {
        return animator.getAnimatedValue();
    }

    @Override
    public void O0() {
        animator.start();
    }
}
