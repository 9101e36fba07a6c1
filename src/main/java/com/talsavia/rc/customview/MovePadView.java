package com.talsavia.rc.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Mouse pad drawn from an image: the pad is the padWidth x padHeight area centred in the view,
 * the rest is the image's frame. A drag that starts on the pad reports each move as a pixel
 * offset, and a touch that is lifted without moving reports a tap.
 */
public class MovePadView extends ImageView {

	/**
	 * Receives the pad's moves and taps.
	 */
	public interface PadListener {
		void onMove(int dx, int dy);

		void onTap();
	}

	private PadListener listener;
	private int padWidth;
	private int padHeight;
	private float lastX, lastY;
	private boolean moved = false;

	/**
	 * popup is the window that shows the pad; padWidth and padHeight are in pixels.
	 */
	public MovePadView(Context context, PopupWindow popup, PadListener listener, int padWidth, int padHeight) {
		super(context);
		this.listener = listener;
		this.padWidth = padWidth;
		this.padHeight = padHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Touches starting on the frame around the pad are not handled.
			if (Math.abs(lastX - getWidth() / 2f) > padWidth / 2f || Math.abs(lastY - getHeight() / 2f) > padHeight / 2f) {
				// Returning false on the down gesture means this view receives none of that
				// gesture's later events.
				return false;
			}
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero. A 1.7 px move sends 1 and leaves 0.7 for the next
			// event.
			int dx = (int) (event.getX() - lastX);
			int dy = (int) (event.getY() - lastY);
			// Parts of a pixel are kept until they add up to a whole one.
			if (dx != 0 || dy != 0) {
				moved = true;
				lastX += dx;
				lastY += dy;
				listener.onMove(dx, dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a lift with no whole-pixel move since the down event.
			if (!moved) {
				listener.onTap();
			}
			break;
		default:
			break;
		}
		// Cancel and all other actions are consumed without a tap.
		return true;
	}

}
