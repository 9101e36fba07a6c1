/*
 * Turns touches on a container of button and stick views into listener callbacks. The constructor
 * copies each child's current bounds into a CellChecker, one cell per child indexed by position,
 * and registers itself as the container's touch listener. Each event it accepts goes to the
 * CellChecker, and the new pressed mask is compared with the previous one. Buttons report only
 * changes and show at half alpha while held. Sticks report offsets scaled to half their size, or
 * zero on release.
 */
package com.talsavia.rc.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.ViewUtils;

import java.util.HashMap;

public class GamepadLiteViewHelper implements View.OnTouchListener {
	
	private static final String TAG = "GamepadLiteViewHelper";
	
	private Activity activity;
	
	private ViewGroup container;
	
	private CellChecker cellGrid;
	
	private int lastPressedMask = 0;
	
	private GamepadListener listener;
	
	private HashMap<Integer, View> viewsByIndex = new HashMap<Integer, View>();
	
	/**
	 * Row 0 belongs to tag 241 and row 1 to tag 242. Both start at 0,0, so a first offset within
	 * 3px of the centre is not reported.
	 */
	private float[][] lastStick = new float[2][2];
	
	public GamepadLiteViewHelper(Activity activity, ViewGroup container, GamepadListener listener) {
		this.activity = activity;
		this.container = container;
		this.listener = listener;
		
		this.container.setOnTouchListener(this);
		
		buildCells();
	}
	
	@SuppressLint("NewApi")
	private void buildCells() {
		// Bounds come from getLeft, getTop, getWidth and getHeight, so the children must already
		// be laid out, or every cell has zero size.
		View[] views = ViewUtils.disableChildren(container);
		int count = views.length;
		cellGrid = new CellChecker(count);
		for (int i = 0; i < count; i++) {
			View v = views[i];
			int x = v.getLeft();
			int y = v.getTop();
			int width = v.getWidth();
			int height = v.getHeight();
			// Each child's tag must be a numeric String; a null or non-numeric tag throws here.
			int tag = Integer.valueOf((String)v.getTag());
			boolean tracking=false;
			// tags 241 and 242 mark the two sticks, whose drag offsets are tracked
			if (tag == 241 || tag == 242)
				tracking = true;
			
			// The cell id is the child's index, so bit i of the pressed mask belongs to views[i].
			// An int mask holds at most 32 cells.
			cellGrid.addCell(i, x, y, width, height, tracking);
			this.viewsByIndex.put(i, v);
		}
	}
	
	private int moveCount = 0;

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if (this.listener == null)
			return true;
		
		// Only every second move is processed: the first is dropped, the second resets the counter
		// and goes through, and so on. Down and up events always pass.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveCount++;
			if (moveCount != 2) {
				return true;
			} else {
				moveCount = 0;
			}
		}
		
		cellGrid.handleMotionEvent(event);
		
		int pressedMask = cellGrid.getPressedMask();
		int[][] offsets = cellGrid.getOffsets();
		int[] cellStates = cellGrid.getCellStates();
		int change = lastPressedMask ^ pressedMask;
		
		Logger.log(TAG, String.format("Cell Status: overStatus:0x%x, change:0x%x, last:0x%x", pressedMask, change, lastPressedMask));
		
		// Nothing is held and nothing was just released, so there is nothing to report.
		if (change==0&&pressedMask==0) {
			return true;
		}
		
		for (int i = 0; i < this.cellGrid.cellCount; i++) {
			View v = this.viewsByIndex.get(i);
			int tag = Integer.valueOf((String)v.getTag());
			
			if (tag == 241 || tag == 242) {
				// A released stick sends 0,0. Its state stays up until it is pressed again, so
				// each later processed event sends 0,0 again.
				if (cellStates[i] == MotionEvent.ACTION_UP || cellStates[i] == MotionEvent.ACTION_POINTER_UP) {
					if (this.listener != null) {
						this.listener.onAxisChanged(tag, 0.0f, 0.0f);
					}
					continue;
				}
				int index = tag == 241 ? 0 : 1;
				// A dead zone: unless either axis moved 3px or more since the last report, nothing
				// is sent.
				if (Math.abs(offsets[i][0] - lastStick[index][0]) < 3.0f
						&& Math.abs(offsets[i][1] - lastStick[index][1]) < 3.0f) {
					continue;
				}
				lastStick[index][0] = offsets[i][0];
				lastStick[index][1] = offsets[i][1];
				
				// The offset is scaled by half the view's size, so 40px on a 160px-wide stick
				// gives 0.5, and the edge is about ±1.
				float offsetX = offsets[i][0] / (v.getWidth() / 2.0f);
				float offsetY = offsets[i][1] / (v.getHeight() / 2.0f);
				
				if (this.listener != null) {
					this.listener.onAxisChanged(tag, offsetX, offsetY);
				}
				
			} else {
				// Only buttons whose bit flipped since the last event are reported.
				if (((change >> i) & 0x1) != 0) {
					int pressed = (((pressedMask >> i) & 0x1) == 1) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
					if (pressed == KeyEvent.ACTION_DOWN) {
						Drawable bg = v.getBackground();
						bg.setAlpha(128);
						v.setBackgroundDrawable(bg);
					} else {
						Drawable bg = v.getBackground();
						bg.setAlpha(255);
						v.setBackgroundDrawable(bg);
					}
					if (this.listener != null) {
						this.listener.onButtonChanged(tag, pressed);
					}
				}
			}
		}
		
		// Saved after the loop so the next event's change mask is computed against this one.
		this.lastPressedMask = pressedMask;
		
		return true;
	}

}
