/*
 * A fixed-size on/off switch. It scales an on track and an off track to 40x20 dp and a thumb to
 * 20x20 dp, and handles its own touches through onTouch. thumbX follows the finger while touching.
 * onDraw picks the track by whether thumbX is past the track's midpoint and places the thumb
 * centered on the finger, or at the end matching checked when idle. setStatus forces a redraw.
 * setChecked only moves thumbX and needs a later invalidate to show.
 */
package com.talsavia.rc.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.R;

public class WiperSwitch extends View implements View.OnTouchListener {
	private boolean touching = false;
	/**
	 * setStatus clears this so the next onDraw draws the track from checked instead of thumbX,
	 * then sets it back.
	 */
	private boolean needsRedraw = true;

	private float downX, thumbX;

	private OnChangedListener changeListener;

	private Bitmap thumbBitmap;
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private boolean checked = false;

	public boolean getStatus() {
		return checked;
	}

	public void initBitmaps() {
		onBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_on_bg), AppUtils.dp2px(40), AppUtils.dp2px(20), true);
		offBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_off_bg), AppUtils.dp2px(40), AppUtils.dp2px(20), true);
		thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_off_front), AppUtils.dp2px(20), AppUtils.dp2px(20), true);
		setOnTouchListener(this);
	}

	public WiperSwitch(Context context) {
		super(context);
		initBitmaps();
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public void setChecked(boolean checked) {
		// Setting checked moves thumbX to the full track width, which is past the midpoint, so the
		// on track is drawn.
		if (checked)
			thumbX = offBitmap.getWidth();
		else
			thumbX = 0;
		this.checked = checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 滑块的坐标
		float x = 0;
		float y = 0;
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		if (thumbX < onBitmap.getWidth() / 2) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}
		if (!checked && !needsRedraw) {
			canvas.drawBitmap(offBitmap, matrix, paint);
			needsRedraw = true;
		} else if (checked && !needsRedraw) {
			canvas.drawBitmap(onBitmap, matrix, paint);
			needsRedraw = true;
		}
		if (touching) {
			// For example, with an 80 px track and a 40 px thumb, a finger at 50 gives x 30, and a
			// finger at 90 gives 60, which the clamp below lowers to 40.
			if (thumbX >= onBitmap.getWidth()) {
				x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else {
				x = thumbX - thumbBitmap.getWidth() / 2;
			}
		} else {
			if (checked) {
				x = onBitmap.getWidth() - thumbBitmap.getWidth();
			} else {
				x = 0;
			}
		}
		if (x < 0) {
			x = 0;
		} else if (x > onBitmap.getWidth() - thumbBitmap.getWidth()) {
			x = onBitmap.getWidth() - thumbBitmap.getWidth();
		}
		// The thumb is drawn 1 px right of the computed position.
		canvas.drawBitmap(thumbBitmap, x + 1, y, paint);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the track returns false, so this listener gets no further events for
			// that gesture.
			if (event.getX() > offBitmap.getWidth() || event.getY() > offBitmap.getHeight()) {
				return false;
			}
			touching = true;
			downX = event.getX();
			thumbX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// With an 80 px track, lifting at 40 or beyond checks the switch.
			if (event.getX() >= (onBitmap.getWidth() / 2)) {
				checked = true;
				thumbX = onBitmap.getWidth() - thumbBitmap.getWidth();
			} else {
				checked = false;
				thumbX = 0;
			}
			if (changeListener != null) {
				// Called on every release, even when checked did not change.
				changeListener.onChanged(WiperSwitch.this, checked);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// An intercepted drag leaves the state as it was, with the thumb back at its side.
			touching = false;
			// Returns the thumb to the end that matches the unchanged state.
			thumbX = checked ? onBitmap.getWidth() - thumbBitmap.getWidth() : 0;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		changeListener = listener;
	}

	public void setStatus(boolean status) {
		checked = status;
		needsRedraw = false;
		invalidate();
	}
}
