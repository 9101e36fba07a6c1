/*
 * Drives a game connection after a device is chosen. On connect it stores the remote screen size,
 * updates the loading dialog and requests game resources, with ResourceLoadCallback taking over
 * from there. On refusal it schedules a reconnect through ConnectRunnable, giving up and
 * dismissing the dialog after three. A disconnect or menu event is forwarded as a message to
 * PlayGameActivity when that is the current activity. retryCount is the only state kept between
 * calls.
 */
package com.talsavia.rc.gamepad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.talsavia.rc.BaseActivity;
import com.talsavia.rc.LoadingDialog;
import com.talsavia.rc.PlayGameActivity;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ServerListener;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.Logger;

import java.util.List;

public class GameConnectionListener implements ServerListener {
    RCMessageProxy remoteController = RCMessageProxy.getInstance();

    LoadingDialog connection;
    /**
     * Reconnects scheduled since the last success or give-up; reset to 0 on connect and when
     * retrying stops.
     */
    private int retryCount;
    Activity activity;

    public GameConnectionListener(LoadingDialog connection, Activity currentActivity) {
        super();
        this.connection = connection;
        this.activity = currentActivity;
    }

    @Override
    public void onStatusChanged(RemoteDevice dev, int status) {
        // Events with no device are dropped, so even the stopped toast needs a non-null device.
        if (dev == null)
            return;
        // Read up front so the disconnect branch can pass it along with the message.
        boolean closing = dev.closing;
        Logger.log("RemoteGameListener",
                "onStatusChanged is called...");
        if (status == RCMessageProxy.STATUS_STOPPED) {
            AppUtils.showToast("服务已停止，请重新刷新！");
        } else if (status == RCMessageProxy.STATUS_CONNECTED) {
            // resolution is read as width at index 0 and height at index 1 into shared globals.
            AppGlobals.remoteScreenWidth = dev.resolution[0];
            AppGlobals.remoteScreenHeight = dev.resolution[1];
            Logger.log("RemoteGameListener", "game connected!");
            // The dialog text change is posted to the UI thread; the resource request below goes
            // out without waiting for it.
            AppUtils.runOnUiThread(new ConnectingGameRunnable(this));
            retryCount = 0;
            // ResourceLoadCallback later dismisses the dialog and either opens the game screen or
            // reports failure.
            this.remoteController.requestResources(dev, new ResourceLoadCallback(this, dev));
        } else if (status == RCMessageProxy.STATUS_REFUSED) {
            // 连接失败时最多重试3次，每次间隔5秒
            if (retryCount >= 3) {
                // Refusals one to three schedule retries and raise the count to 1, 2 and 3; the
                // fourth lands here.
                if (connection != null)
                    connection.dismiss();
                retryCount = 0;
            } else {
                // ConnectRunnable calls connect again, and its outcome comes back into this method
                // as a new status event.
                AppUtils.postDelayed(new ConnectRunnable(this, dev), 5 * 1000);
                retryCount++;
            }
        } else if (status == RCMessageProxy.STATUS_DISCONNECTED) {
            //处理退出
            Activity activity = BaseActivity.getCurrentActivity();
            // Forwards only when the foreground activity's local class name is PlayGameActivity;
            // otherwise the disconnect is dropped.
            if (activity != null && "PlayGameActivity".equals(activity.getLocalClassName())){
                Message msg = Message.obtain();
                msg.what = 112;
                // The closing flag is boxed into a Boolean as the message payload for what 112.
                msg.obj = closing;
                ((PlayGameActivity)activity).messageHandler.sendMessage(msg);
            }
        }
    }


    @Override
    public void onText(RemoteDevice dev, String text) {

    }

    @Override
    public void onInstallResult(RemoteDevice dev, String packageName, int code) {

    }

    @Override
    public void onSupportedGames(RemoteDevice dev, List<RemoteDevice> games) {

    }

    @Override
    public void onMenuChanged(RemoteDevice dev, int menuId) {
        // Only menu id 1 is acted on: it becomes empty message 210 on the game screen's handler,
        // and other ids are ignored.
        if (menuId == 1){
            Activity activity = BaseActivity.getCurrentActivity();
            if (activity == null || !"PlayGameActivity".equals(activity.getLocalClassName()))
                return;
            Handler handler =((PlayGameActivity)activity).messageHandler;
            handler.sendEmptyMessage(210);
        }
    }

}
