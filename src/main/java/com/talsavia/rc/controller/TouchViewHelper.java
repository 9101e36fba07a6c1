/*
 * Forwards raw touches on a container to a PointerListener. Secondary pointer down and up are
 * folded into ACTION_DOWN and ACTION_UP and reported for the one pointer that changed. Moves
 * report every pointer's id and position in parallel arrays, and only every second move is
 * forwarded. The helper also inflates a hand layout and can set a bitmap as the container's
 * background.
 */
package com.talsavia.rc.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talsavia.rc.R;
import com.talsavia.rc.util.AppUtils;

public class TouchViewHelper implements View.OnTouchListener {
	
	private static final String TAG = "TouchViewHelper";
	
	private Activity activity;
	
	private ViewGroup container;
	
	private PointerListener listener;
	
	private View handView;
	
	private View placeholderView;
	
	public TouchViewHelper(Activity activity, ViewGroup container, PointerListener listener) {
		this.activity = activity;
		this.container = container;
		this.listener = listener;
		
		this.container.setOnTouchListener(this);
		
		inflateHandLayout();
	}
	
	private void inflateHandLayout() {
		handView = AppUtils.inflateView(R.layout.model_hand_layout);
	}
	
	public void setBackgroundImage(Bitmap image) {
		container.setBackgroundDrawable(new BitmapDrawable(image));
	}
	
	private int moveCount = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (this.listener == null)
			return true;
		
		// The same every-second-move filter as the gamepad helper.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveCount++;
			if (moveCount != 2) {
				return true;
			} else {
				moveCount = 0;
			}
		}
		
		int action = event.getActionMasked();
		// After folding, the listener cannot tell the first pointer from later ones; only the
		// pointer id tells them apart.
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			action = MotionEvent.ACTION_DOWN;
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			action = MotionEvent.ACTION_UP;
		}
		
		if (action == MotionEvent.ACTION_DOWN 
				|| action == MotionEvent.ACTION_UP) {
			// The action index picks the pointer that went down or up; for a plain ACTION_DOWN or
			// ACTION_UP it is 0.
			int actionIndex = event.getActionIndex();
			
			int id = event.getPointerId(actionIndex);
			int x = (int) event.getX(actionIndex);
			int y = (int) event.getY(actionIndex);
			
			// Single-element arrays keep one signature for both single-pointer and move reports.
			listener.onPointerChanged(action, new int[]{id}, new int[]{x}, new int[]{y});
		} else if (action == MotionEvent.ACTION_MOVE) {
			
			// Cancel and any other action fall through with no callback.
			int count = event.getPointerCount();
			int[] ids = new int[count];
			int[] xAry = new int[count];
			int[] yAry = new int[count];
			
			for (int i = 0; i < count; i++) {
				ids[i] = event.getPointerId(i);
				xAry[i] = (int) event.getX(i);
				yAry[i] = (int) event.getY(i);
			}
			
			listener.onPointerChanged(action, ids, xAry, yAry);
		}
		
		// Returning true consumes the event, so the container keeps getting the rest of the
		// gesture, including the moves dropped above.
		return true;
	}

}
