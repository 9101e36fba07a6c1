package com.talsavia.rc;

import android.os.Bundle;
import android.view.View;

/**
 * The help screen opened from the settings; its back button returns there.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.btn_help_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishing returns to the screen below in the back stack, which is the settings.
		finish();
	}
}
