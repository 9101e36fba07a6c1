/*
 * Receives game-list results from the app-list hub and applies them to a LocalGameView. A call
 * arriving off the main thread is re-posted there, so the lists are changed on one thread only.
 * The result code then decides which of the view's two lists, games and listedGames, are replaced
 * or cleared, and queues a runnable that picks the visible layout. Code 1 also launches the first
 * game.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.observer.AppListListener;
import com.talsavia.rc.util.AppUtils;

import java.util.List;

class DeviceListCallback implements AppListListener {
    final LocalGameView view;

    DeviceListCallback(LocalGameView view) {
        this.view = view;
    }

    @Override
    public void onAppList(final int code, final List apps, final int extra) {
        // The grid reads the lists on the UI thread, so they are changed only there.
        if (!AppUtils.isMainThread()) {
            // The same arguments are posted again, so the re-run takes the main-thread branch; the
            // final parameters let the anonymous Runnable capture them.
            AppUtils.post(new Runnable() {
                @Override
                public void run() {
                    onAppList(code, apps, extra);
                }
            });
            // Returning here keeps the switch from also running on the calling thread.
            return;
        }
        // code selects how the game list and its layouts are refreshed
        switch (code) {
            case 1:
                // The grid is refreshed once the lists are filled.
                this.view.listedGames.clear();
                // Both lists get the same items. games is the list handed to the grid adapter in
                // onInit.
                this.view.listedGames.addAll(apps);
                this.view.games.clear();
                this.view.games.addAll(apps);
                AppUtils.runOnUiThread(new RefreshGameGridRunnable(this));
                // launchGame(0) reads games.get(0), so it depends on the lists filled above.
                this.view.launchGame(0);
                break;
            case 2:
                this.view.games.clear();
                this.view.listedGames.clear();
                // A null list leaves both view lists empty and empties the shared
                // AppGlobals.remoteGames.
                if (apps != null) {
                    this.view.games.addAll(apps);
                    this.view.listedGames.addAll(apps);
                    // The global now refers to the very list object passed in, not a copy.
                    AppGlobals.remoteGames = apps;
                } else {
                    AppGlobals.remoteGames.clear();
                }
                AppUtils.runOnUiThread(new ShowGameGridRunnable(this));
                break;
            case 3:
                // Code 3 replaces only games; listedGames keeps its contents.
                this.view.games.clear();
                this.view.games.addAll(apps);
                AppUtils.runOnUiThread(new ShowDeviceListRunnable(this));
                break;
            case 4:
                this.view.games.clear();
                this.view.listedGames.clear();
                AppUtils.runOnUiThread(new ShowEmptyListRunnable(this));
                break;
            case 5:
                // Code 5 leaves both lists untouched and changes only the layout.
                AppUtils.runOnUiThread(new ShowConnectingRunnable(this));
                break;
            case 6:
                // Code 6 never reads apps, so the null list sent by ScanView.restartScan is fine
                // here.
                this.view.games.clear();
                AppUtils.runOnUiThread(new ShowLoadingRunnable(this));
                break;
            default:
                break;
        }
    }
}
