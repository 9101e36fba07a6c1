/*
 * Handles install progress for GameListView by changing the owner's shared games list in place and
 * asking the UI thread to redraw the adapter. The list itself is changed on the calling thread;
 * only the adapter notification moves to the UI thread.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.model.TaskInfo;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;

/**
 * 游戏连接监听
 */
class InstallResultListener implements StateCallback {

    final GameListView owner;

    InstallResultListener(GameListView owner) {
        this.owner = owner;
    }

    public void onProgress(String name, int progress) {
        // Only progress 1 with a non-null name is handled. It marks each game with a matching code
        // as 202.
        if (progress == 1) {
            if (name != null) {
                // owner.games must be set when progress 1 arrives, because the loop reads its size
                // directly.
                for (int i = 0; i < owner.games.size(); i++) {
                    TaskInfo current = owner.games.get(i);
                    // The loop does not stop at the first match, so several games that share the
                    // code are all marked.
                    if (current.getCode().equals(name)) {
                        // 更新匹配游戏的标记
                        current.setInstallState(202);
                    }
                }
                // 通知更新
                if (owner.adapter != null) {
                    AppUtils.runOnUiThread(new NotifyAdapterTask(this));
                }
            }
        }
    }

    /**
     * State changes are ignored; this listener acts only on progress events.
     */
    public void onState(int state) {

    }
}
