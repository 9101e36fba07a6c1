/*
 * Shows the panel layout and does nothing else.
 */
package com.talsavia.rc;

import android.app.Activity;
import android.os.Bundle;

public class ScannerActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panel);
		
	}
	


}
