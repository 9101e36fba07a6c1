package com.talsavia.rc;

import android.os.Bundle;

/**
 * The launcher: shows the guide until the user closes it, then goes on to the splash.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// The close button gets a listener holding this activity, so it can leave the guide for
		// the splash.
		findViewById(R.id.btn_close_guide).setOnClickListener(new GuideToSplashListener(this));
	}
}
