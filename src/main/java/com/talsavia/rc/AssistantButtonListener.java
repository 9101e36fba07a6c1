/*
 * Reacts to the end of an animation by re-enabling the activity's confirm button and enabling the
 * state view according to the boolean in its tag. The other animation callbacks do nothing.
 */
package com.talsavia.rc;

import com.nineoldandroids.animation.Animator;

class AssistantButtonListener  implements Animator.AnimatorListener{
	final AssistantMainActivity activity;
	AssistantButtonListener(AssistantMainActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

		activity.confirmButton.setEnabled(true);
		// The tag must already hold a Boolean, because unboxing a null tag throws.
		boolean moved=(boolean)activity.stateView.getTag();
		activity.stateView.setEnabled(moved);

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
