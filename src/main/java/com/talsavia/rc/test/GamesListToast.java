/*
 * Runs on the UI thread from onSupportedGames and shows every supported game in one long toast.
 */
package com.talsavia.rc.test;

import android.widget.Toast;

import com.talsavia.rc.item.RemoteDevice;

import java.util.List;

class GamesListToast implements Runnable {
    final RemoteStatusCallback outer;
    private final List<RemoteDevice> games;

    GamesListToast(RemoteStatusCallback remoteStatusCallback, List<RemoteDevice> games) {
        this.outer = remoteStatusCallback;
        this.games = games;
    }

    @Override
    public void run() {
        StringBuffer stringBuffer = new StringBuffer();
        for (RemoteDevice remoteDevice : games) {
            // Each entry is written as deviceName#packageName followed by a comma. For example,
            // two games give "Games: A#pa, B#pb, " with a trailing separator, and an empty list
            // gives just "Games: ".
            stringBuffer.append(remoteDevice.deviceName).append("#").append(remoteDevice.packageName).append(", ");
        }
        Toast.makeText(outer.activity, "Games: " + stringBuffer, Toast.LENGTH_LONG).show();
        if (games.size() == 0) {
        }
    }
}
