/*
 * Touch handler for the volume button, used once a hall is connected. A press in the left third of
 * the button sends a volume-down key and a press in the right third sends volume-up. Each press
 * changes the button's background, may vibrate, and sends a key down and then a key up through the
 * owner's message proxy. Lifting the finger restores the normal background.
 */
package com.talsavia.rc.scannerview;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talsavia.rc.R;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.Logger;

/**
 * 语音按钮监听器
 */
class VoiceButtonTouchListener implements View.OnTouchListener {
    final RemoteControlView owner;

    VoiceButtonTouchListener(RemoteControlView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This stays false unless a hall is connected, and it is the value returned.
        boolean consumed = false;
        // With no connected hall, every touch only shows a toast and returns false, so the
        // event is not consumed.
        if (AppGlobals.connectedHall == null) {
            AppUtils.showToast("未连接大厅！");
        } else {
                int width = v.getWidth();
                int height = v.getHeight();
                // Touch coordinates are relative to the button and truncated to whole pixels
                // before the zone checks.
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                Logger.log("Voice_Ctrl", event.getAction() + "");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The left zone runs from x 0 to width / 3 inclusive; for a 300-pixel-wide
                        // button, x 0 to 100 is volume down.
                        if ((touchX >= 0 && touchX <= width / 3) && (touchY >= 0 && touchY <= height)) {
                            owner.voiceButton.setBackgroundResource(R.drawable.voice_down);
                            if (FeatureFlags.vibrationEnabled) {
                                // When the vibration flag is set, each accepted press vibrates for
                                // 200 ms.
                                owner.vibrator.vibrate(200);
                            }
                            if (AppGlobals.connectedHall != null) {
                                owner.messageProxy.sendGamepadKey(AppGlobals.connectedHall, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
                                // The down and up sends form one key press. This sleep blocks the UI
                                // thread for 20 ms between them.
                                SystemClock.sleep(20);
                                owner.messageProxy.sendGamepadKey(AppGlobals.connectedHall, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
                            } else {
                                return consumed;
                            }
                        } else if ((touchX >= width * 2 / 3 && touchX <= width) && (touchY >= 0 && touchY <= height)) {
                            owner.voiceButton.setBackgroundResource(R.drawable.voice_up);
                            if (FeatureFlags.vibrationEnabled) {
                                owner.vibrator.vibrate(200);
                            }
                            owner.messageProxy.sendGamepadKey(AppGlobals.connectedHall, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);
                            SystemClock.sleep(20);
                            owner.messageProxy.sendGamepadKey(AppGlobals.connectedHall, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP);

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any finger lift resets the background, whichever zone was pressed.
                        owner.voiceButton.setBackgroundResource(R.drawable.voice_normal);
                        break;
                    default:
                        break;
                }
                // Every action is consumed while a hall is connected, so the later move and up
                // events of the gesture still reach this listener.
                consumed = true;
            }
        return consumed;
    }
}
