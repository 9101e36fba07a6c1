/*
 * Rebuilds the LocalGameView's game list from the proxy's other servers, picks which panel to
 * show, and refreshes the grid adapter. The game servers are only checked for whether any is
 * connected, and that decides how an empty list is shown. With exactly one entry it may also
 * launch that entry automatically.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.observer.AppListHub;
import com.talsavia.rc.item.RemoteDevice;

import java.util.Iterator;
import java.util.List;

class RefreshDevicesRunnable implements Runnable {
    final LocalGameView outer;

    RefreshDevicesRunnable(LocalGameView localGameView) {
        this.outer = localGameView;
    }

    @Override
    public void run() {
        // otherServers feeds addAll and size() below with no null check, so the proxy must return
        // a list here, empty when nothing was found.
        List<RemoteDevice> otherServers = outer.messageProxy.getOtherServers();
        boolean hasConnected = false;
        List<RemoteDevice> gameServers = outer.messageProxy.getGameServers();
        // true as soon as any of these servers reports a connection
        if (gameServers != null) {
            Iterator<RemoteDevice> it = gameServers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().isConnected()) {
                    hasConnected = true;
                    break;
                }
            }
        }
        // Refilling in place keeps outer.games the same object, and the next line publishes that
        // object to AppGlobals.localGames rather than a copy.
        outer.games.clear();
        outer.games.addAll(otherServers);
        AppGlobals.localGames = outer.games;
        if (otherServers.size() == 0) {
            if (!hasConnected) {
                outer.gameAdapter.notifyDataSetChanged();
                // This path returns right after dispatching, so no panel visibility changes and
                // the adapter is refreshed here instead of at the end.
                AppListHub.getInstance().dispatchAppList(5, null, -1);
                return;
            }
            outer.emptyListLayout.setVisibility(View.VISIBLE);
            outer.connWifiLayout.setVisibility(View.GONE);
            outer.loadingLayout.setVisibility(View.GONE);
            outer.deviceStatusLayout.setVisibility(View.GONE);
            outer.gameGrid.setVisibility(View.GONE);
        } else {
            outer.gameGrid.setVisibility(View.VISIBLE);
            outer.connWifiLayout.setVisibility(View.GONE);
            outer.loadingLayout.setVisibility(View.GONE);
            outer.deviceStatusLayout.setVisibility(View.GONE);
            outer.emptyListLayout.setVisibility(View.GONE);
            // Example: one server found, FeatureFlags.autoConnect set and autoLaunchPending true
            // launches index 0 and clears the flag. A later refresh with the same single server
            // then launches nothing, and two servers never auto-launch.
            if (otherServers.size() == 1 && FeatureFlags.autoConnect) {
                if (AppGlobals.autoLaunchPending) {
                    outer.launchGame(0);
                    AppGlobals.autoLaunchPending = false;
                }
            }
        }
        outer.gameAdapter.notifyDataSetChanged();
    }
}
