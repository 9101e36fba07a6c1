package com.talsavia.rc.scannerview;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.model.TaskInfo;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;

/**
 * 游戏行为监听器
 */
class InstallEventListener implements StateCallback {

    /**
     * Reacts to install state changes by re-marking every game, and to progress codes by changing
     * the keyword or the enabled flags.
     */
    final GameListView owner;

    InstallEventListener(GameListView owner) {
        this.owner = owner;
    }

    public void onState(int state) {
        // A game is marked 202 when its code is in recentNames and 203 otherwise. The page is
        // refreshed even when games is null.
        if (owner.games != null) {
            for (TaskInfo game : owner.games) {
                if (AppGlobals.recentNames.contains(game.getCode())) {
                    game.setInstallState(202);
                } else {
                    game.setInstallState(203);
                }
            }
        }
        AppUtils.runOnUiThread(new RefreshPageTask(this));
    }

    /**
     * Progress values other than 300, 3, 5 and 2 are ignored.
     */
    public void onProgress(String name, int progress) {
        // Progress 300 stores the name as the search keyword before the page is reloaded.
        if (progress == 300) {
            owner.keyword = name;
            AppUtils.runOnUiThread(new ScanStartTask(this));
        } else if (progress == 3 || progress == 5) {
            // Progress 3 or 5 clears the keyword, so the reload is unfiltered.
            owner.keyword = "";
            AppUtils.runOnUiThread(new ScanResetTask(this));
        } else if (progress == 2) {
            // Progress 2 enables only the game whose code equals the name and disables every other
            // game.
            if (owner.games != null) {
                // A null name matches no code, so every game is disabled.
                for (int i = 0; i < owner.games.size(); i++) {
                    TaskInfo current = owner.games.get(i);
                    if (current.getCode().equals(name)) {
                        current.setEnabled(true);
                    } else {
                        current.setEnabled(false);
                    }
                }
                AppUtils.runOnUiThread(new RefreshAdapterTask(this));
            }
        }
    }

}
