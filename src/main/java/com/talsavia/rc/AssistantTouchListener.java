package com.talsavia.rc;

import android.view.MotionEvent;
import android.view.View;

class AssistantTouchListener  implements View.OnTouchListener{
	final AssistantMainActivity activity;
	AssistantTouchListener(AssistantMainActivity activity) {
		this.activity=activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isTouch=false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With a 1000-pixel view, a down at 751 to 999 toggles and a down at 621 to 750 arms a
			// swipe.
			int downY = (int)event.getY();
			// A swipe is measured only from a down in the band, never from an earlier touch
			activity.touchDownY = 0;
			// A touch in the bottom quarter toggles at once; the band above it may start an upward swipe
			if (downY > activity.viewHeight * 3/4 && downY < activity.viewHeight) {
				activity.toggleWindow();
				isTouch=true;
			}
			else if (downY > activity.viewHeight * 62/100 && downY <= activity.viewHeight * 3/4) {
				activity.touchDownY = downY;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			activity.touchUpY = (int)event.getY();
			// An upward swipe of more than 8 pixels toggles the window
			if (activity.touchUpY - activity.touchDownY < 0 && Math.abs(activity.touchUpY - activity.touchDownY) > 8)
			{
				activity.toggleWindow();
				activity.touchDownY = 0;
				activity.touchUpY = 0;
				isTouch=true;
			}
			break;
		default:
			break;
		}
		
		return isTouch;
	}

}
