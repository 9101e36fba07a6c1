package com.talsavia.rc;

import com.O.O.O;
import com.O.O.O0;

class AssistantButtonListener  implements O0{
	final AssistantMainActivity activity;
	AssistantButtonListener(AssistantMainActivity activity) {
		this.activity=activity;
	}
	@Override
	public void O(O animation) {

	}

	@Override
	public void OO(O animation) {

	}

	@Override
	public void o(O animation) {

		activity.confirmButton.setEnabled(true);
		boolean moved=(boolean)activity.stateView.getTag();
		activity.stateView.setEnabled(moved);

	}

	@Override
	public void O0(O animation) {

	}
}
