/*
 * Animation update listener that writes each animated value into the height of one shared layout
 * params object and reapplies that object to the activity's content view, so the view resizes
 * frame by frame.
 */
package com.talsavia.rc;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AssistantMainActivity activity;
    private final RelativeLayout.LayoutParams layoutParams;

    HeightUpdateListener(AssistantMainActivity activity, RelativeLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an integer animator, such as one built with ofInt; a float animator
        // would throw ClassCastException here.
        this.layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.activity.contentView.setLayoutParams(this.layoutParams);
    }
}
