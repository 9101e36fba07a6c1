/*
 * Maps touches on a pad view to D-pad key presses sent to the hall stored in
 * AppGlobals.connectedHall. The view is cut into a 3×3 grid by integer thirds of its size. A press
 * in the top, bottom, left or right middle cell swaps in a pressed image, may vibrate, and sends
 * key down then key up 20 ms apart. The centre cell sends DPAD_CENTER down and up back to back
 * with no image change. Lifting the finger restores the oval background.
 */
package com.talsavia.rc.gamepad;

import android.app.Service;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.R;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.util.AppUtils;

/**
 * 方向键触摸监听，按键发往当前已连接的第二个设备，中间区域发送确认键
 */
public class ConnectedPadTouchListener implements View.OnTouchListener {

	private RCMessageProxy remoteController = RCMessageProxy.getInstance();

	private RemoteDevice device = null;

	private Vibrator vibrator;
	
	public ConnectedPadTouchListener(RemoteDevice device) {
		super();
		this.device = device;
		vibrator = (Vibrator) AppUtils.getAppContext()
				.getSystemService(Service.VIBRATOR_SERVICE);
		// Copies the application's notification setting into a shared global flag, so each pad
		// listener built overwrites it for every pad.
		FeatureFlags.vibrationEnabled = PtHandlerApplication.isNotified();
        }

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Without a connected hall the touch is not consumed and a toast is shown on every
		// event.
		if (AppGlobals.connectedHall == null) {
			AppUtils.showToast("未连接设备");
			return false;
		}
		// The hall connected right now replaces the constructor's device, so the constructor value
		// only matters until the first touch.
		device = AppGlobals.connectedHall;

		// Size is read on every event, so the thirds follow layout changes; integer division
		// truncates, e.g. width 301 still gives boundaries 100 and 200.
		final int width = v.getWidth();
		final int height = v.getHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// Boundaries are inclusive and tested in order, so with a 300×300 view the point (100,
			// 100) passes both the up and left tests and is sent as up.
			if (x >= width / 3 && x <= 2 * width / 3 && y >= 0
					&& y <= height / 3) {
				v.setBackgroundResource(R.drawable.up_pressed);

				if (FeatureFlags.vibrationEnabled) {
					vibrator.vibrate(200);
				}
				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);

				// The 20 ms sleep blocks the thread delivering touch events between the down and
				// up key messages.
				SystemClock.sleep(20);

				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);

			} else if (x >= width / 3 && x <= 2 * width / 3 && y >= 2 * height
					/ 3 && y <= height) {
				v.setBackgroundResource(R.drawable.down_pressed);

				if (FeatureFlags.vibrationEnabled) {
					vibrator.vibrate(200);
				}
				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN);

				SystemClock.sleep(20);

				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);

			} else if (x >= 0 && x <= width / 3 && y >= height / 3 && y <= 2
					* height / 3) {
				v.setBackgroundResource(R.drawable.left_pressed);

				if (FeatureFlags.vibrationEnabled) {
					vibrator.vibrate(200);
				}
				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);

				SystemClock.sleep(20);

				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);

			} else if (x >= 2 * width / 3 && x <= width && y >= height / 3
					&& y <= 2 * height / 3) {
				v.setBackgroundResource(R.drawable.right_pressed);

				if (FeatureFlags.vibrationEnabled) {
					vibrator.vibrate(200);
				}

				// This branch alone checks the device, returning false so the touch is not
				// consumed when none is set.
				if (this.device != null) {
					this.remoteController.sendGamepadKey(this.device,
							KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);

					SystemClock.sleep(20);

					this.remoteController.sendGamepadKey(this.device,
							KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
				} else {
					return false;
				}
			} else if (x >= width / 3 && x <= 2 * width / 3 && y >= height / 3
					&& y <= 2 * height / 3) {
				// Centre cell keeps the current background and sends down and up with no pause
				// between them.
				if (FeatureFlags.vibrationEnabled) {
					vibrator.vibrate(200);
				}

				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);

				this.remoteController.sendGamepadKey(this.device,
						KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
			}
			break;
		// ACTION_UP falls through to default; move and cancel events change nothing, and
		// corner-cell presses send no key.
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.remote_oval_bg);
		default:
			break;
		}

		// Returning true keeps this view receiving the rest of the gesture, including the
		// ACTION_UP that restores the background.
		return true;
	}
}
