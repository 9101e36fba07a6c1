/*
 * Handles two message codes for the activity. Code 0 posts a FlagCheckRunnable on the root view
 * after 500 ms, and code 113 toggles the window only when the state view's tag is true.
 */
package com.talsavia.rc;

import android.os.Handler;
import android.os.Message;

class AssistantHandler extends Handler {
	final AssistantMainActivity activity;
	AssistantHandler(AssistantMainActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.rootView.postDelayed(new FlagCheckRunnable(this), 500);
				break;
			case 113:
				boolean moved=(boolean)activity.stateView.getTag();
				if (moved) activity.toggleWindow();
				break;
		}
	}
}
