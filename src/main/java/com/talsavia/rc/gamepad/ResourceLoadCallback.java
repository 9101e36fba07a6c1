/*
 * Completes a game connection once the resource request answers. A failure logs an analytics event
 * with status 1, shows a toast and dismisses the loading dialog. A success logs status 0, then
 * fetches a voice JSON and a keymap JSON over HTTP into AppGlobals. After that it dismisses the
 * dialog and opens PlayGameActivity with the device set as the game device. The owner supplies the
 * dialog and the activity used for analytics and the intent.
 */
package com.talsavia.rc.gamepad;

import android.content.Intent;

import com.talsavia.rc.PlayGameActivity;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ResourceCallback;
import com.talsavia.rc.net.HttpClient;
import com.talsavia.rc.net.HttpResponse;
import com.talsavia.rc.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class ResourceLoadCallback implements ResourceCallback {
    final GameConnectionListener owner;
    private final RemoteDevice device;

    ResourceLoadCallback(GameConnectionListener owner, RemoteDevice device) {
        super();
        this.owner = owner;
        this.device = device;
    }

    /**
     * Both HTTP requests run one after the other on the calling thread before the game screen is
     * started.
     */
    private void loadKeymapAndStart(RemoteDevice dev) {
        String voiceUri="";
        String keyUrl="";
        // Cleared first so a request with no response leaves an empty string rather than the
        // previous game's data.
        AppGlobals.keymapJson = "";
        AppGlobals.voiceJson="";
        voiceUri="http://service.example/assistant/download/ttsplugin/"+"?versioncode="+AppGlobals.versionName;
        HttpResponse response = HttpClient.get(voiceUri);
        // On a null response the cleared value stays; the body is read before the response is
        // closed.
        if(response!=null){
        	AppGlobals.voiceJson=response.getBody();
        	response.close();
        }

        // The keymap request carries the app version and the connected game's package name.
        keyUrl = "http://service.example/assistant/keymaps/"+"?versioncode="+AppGlobals.versionName+"&appcode="+
                dev.packageName+"&appversion=1";
        response = HttpClient.get(keyUrl);
        if(response!=null){
            AppGlobals.keymapJson = response.getBody();
            response.close();
        }

        // The dialog is dismissed whether or not either request returned data.
        if(owner.connection!=null){
            owner.connection.dismiss();
        }

        // Both branches open PlayGameActivity with gameDevice set, and an empty keymap only
        // adds a toast.
        if (AppGlobals.keymapJson != null && !AppGlobals.keymapJson.isEmpty()) {
            AppGlobals.gameDevice = dev;
            Intent currentIntent=new Intent(owner.activity,
                    PlayGameActivity.class);
            AppUtils.startActivityCurrent(currentIntent);
        }else{
            AppUtils.showToast("获取语音控制数据失败！");
            AppGlobals.gameDevice = dev;
            Intent currentIntent=new Intent(owner.activity,
                    PlayGameActivity.class);
            AppUtils.startActivityCurrent(currentIntent);
        }
    }

    @Override
    public void onFailed() {
        AppUtils.showToast("无法获取到游戏资源！");
        Map<String, String> map = new HashMap<String, String>();
        map.put("apkname", device.packageName);
        // Status 1 marks a failed resource fetch in this event; onReceived sends 0 for the same
        // event name.
        map.put("status", "1");
        MobclickAgent.onEvent(owner.activity, "gamepadpics", map);

        if (owner.connection != null)
            owner.connection.dismiss();
    }

    @Override
    public void onReceived(String path) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("apkname", device.packageName);
        map.put("status", "0");
        MobclickAgent.onEvent(owner.activity, "gamepadpics", map);
        // Uses the device captured at request time; the received path is not used.
        loadKeymapAndStart(device);
    }
}
