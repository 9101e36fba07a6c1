package com.talsavia.rc;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsavia.rc.download.Downloader;
import com.talsavia.rc.download.StateListener;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.DeviceUtil;

/**
 * Shows the voice plugin download's outcome in its dialog and brings up the confirm button:
 * after a success it installs the downloaded apk, after a failure it only closes the dialog.
 */
class VoiceDownloadListener implements StateListener {
    final PlayGameActivity activity;
    private final View buttonGroup;
    private final TextView title;
    private final Button confirmButton;
    private final Dialog dialog;

    VoiceDownloadListener(PlayGameActivity activity, View buttonGroup, TextView title, Button confirmButton, Dialog dialog) {
        this.activity = activity;
        this.buttonGroup = buttonGroup;
        this.title = title;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(final int newState) {
        // Called on the download pool thread, so the views are changed on the UI thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // newState is final so the inner runnable and the click listener can read it. Any
                // state but STATE_SUCCESS counts as a failure.
                title.setText(newState == Downloader.STATE_SUCCESS ? "语音插件下载成功！" : "语音插件下载失败！");
                // The buttons stay hidden until the download reports an outcome.
                buttonGroup.setVisibility(View.VISIBLE);
                // The confirm listener is set only once the outcome is known, and it replaces any
                // earlier listener on the button.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (newState == Downloader.STATE_SUCCESS)
                            DeviceUtil.installApk(activity, Downloader.APK_FILE_NAME);
                    }
                });
            }
        });
    }
}
