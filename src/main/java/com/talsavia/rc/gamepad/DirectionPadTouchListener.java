/*
 * Sends D-pad key presses to the device fixed at construction, picking the key from where a touch
 * lands on the view. On a press the view is cut into a 3×3 grid; the up, down, left and right edge
 * cells each swap in a pressed background, optionally vibrate for 200 ms, and send key down then
 * key up 20 ms apart. Centre and corner cells send nothing, and lifting the finger restores the
 * oval background. The target device never changes after construction.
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
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.util.AppUtils;

/**
 * 游戏页面方向键触摸监听，按下时向设备发送对应的方向键
 */
public class DirectionPadTouchListener implements View.OnTouchListener {

    private RCMessageProxy remoteController = RCMessageProxy.getInstance();

    private RemoteDevice device = null;

    private Vibrator vibrator;

    /**
     * The device is stored as given and passed to every key send; no check is made on it here.
     */
    public DirectionPadTouchListener(RemoteDevice device) {
        super();
        this.device = device;
        vibrator = (Vibrator) AppUtils.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
        // Overwrites the shared global vibration flag from the application's notification setting
        // each time a listener is built.
        FeatureFlags.vibrationEnabled = PtHandlerApplication.isNotified();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Read on each event so the grid tracks the view's current size; integer thirds truncate,
        // e.g. height 301 gives 100 and 200.
        final int width = v.getWidth();
        final int height = v.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // 视图按宽高三等分，根据按下位置判断方向
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                // Inclusive bounds overlap at cell edges and the first matching test wins: on a
                // 300×300 view, (100, 100) counts as up, not left.
                if (x >= width / 3 && x <= 2 * width / 3 && y >= 0 && y <= height / 3) {
                    v.setBackgroundResource(R.drawable.up_pressed);

                    if (FeatureFlags.vibrationEnabled) {
                        vibrator.vibrate(200);
                    }

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);

                    // Sleeps on the thread delivering touch events, holding it 20 ms between key
                    // down and key up.
                    SystemClock.sleep(20);

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);

                } else if (x >= width / 3 && x <= 2 * width / 3 && y >= 2
                        * height / 3 && y <= height) {
                    v.setBackgroundResource(R.drawable.down_pressed);

                    if (FeatureFlags.vibrationEnabled) {
                        vibrator.vibrate(200);
                    }

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN);

                    SystemClock.sleep(20);

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);

                } else if (x >= 0 && x <= width / 3 && y >= height / 3 && y <= 2
                        * height / 3) {
                    v.setBackgroundResource(R.drawable.left_pressed);

                    if (FeatureFlags.vibrationEnabled) {
                        vibrator.vibrate(200);
                    }

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);

                    SystemClock.sleep(20);

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);

                } else if (x >= 2 * width / 3 && x <= width && y >= height / 3
                        && y <= 2 * height / 3) {
                    v.setBackgroundResource(R.drawable.right_pressed);

                    if (FeatureFlags.vibrationEnabled) {
                        vibrator.vibrate(200);
                    }

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);

                    SystemClock.sleep(20);

                    remoteController.sendGamepadKey(device,
                            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);

                }
                // A press in the centre or a corner matches no branch, sends no key and is still
                // consumed.
                break;
            // ACTION_UP falls through to default; cancel and move events leave the background as
            // it is.
            case MotionEvent.ACTION_UP:
                v.setBackgroundResource(R.drawable.remote_oval_bg);
            default:
                break;
        }

        // Consuming the press keeps later events of the gesture coming here, so the release can
        // reset the background.
        return true;
    }
}
