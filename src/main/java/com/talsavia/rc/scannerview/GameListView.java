/*
 * Game list screen backed by a GameListPage. The page loads in the background, parseGames turns
 * the server content into TaskInfo items and maps the outcome to a PageState, and buildListView
 * supplies the list that is shown on success. Two install listeners are registered with
 * DeviceEventHub when the view is built. refresh sets a flag so that the next parse uses
 * fetchRecommendations instead of get.
 */
package com.talsavia.rc.scannerview;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.talsavia.rc.R;
import com.talsavia.rc.adapter.ActivityListAdapter;
import com.talsavia.rc.model.TaskInfo;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.protocol.RecommendProtocol;
import com.talsavia.rc.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表
 */
public class GameListView extends BaseScannerView {

    ListView listView;
    List<TaskInfo> games;
    //应用列表
    ActivityListAdapter adapter;
    private StateCallback installAppListener;// 安装状态监听
    private StateCallback installObsListener;// 监听相关状态

    private boolean refreshPending = false;

    String keyword = "";

    private LoadedPage loadedPage;

    private Activity hostActivity;
    /**
     * super runs createView first, so loadedPage is set before this body, while keyword,
     * refreshPending and games only get their values after it.
     */
    public GameListView(Activity activity) {
        super(activity);
        games = new ArrayList<>();
        hostActivity = activity;

        installAppListener = new InstallEventListener(this);
        DeviceEventHub.getInstance().addCallback("Install_App",
                installAppListener);
        installObsListener = new InstallResultListener(this);
        DeviceEventHub.getInstance().addCallback("installObs",
                installObsListener);
    }

    @Override
    public View createView() {
        loadedPage = new GameListPage(this, AppUtils.getAppContext());
        return loadedPage;
    }

    /**
     * Maps parsed data to a page state: null with an empty keyword gives NODEVICE, and null with a
     * keyword gives ERROR. An empty list gives EMPTY, and a non-empty list or any non-list object
     * gives SUCCEED.
     */
    protected PageState resolveState(Object data) {
        if (data == null && keyword.equals("")) {
            return PageState.NODEVICE;
        } else if (data == null) {
            return PageState.ERROR;
        } else {
            if (data instanceof List) {
                List<?> ret = (List<?>) data;
                if (ret.size() == 0) {
                    return PageState.EMPTY;
                } else {
                    return PageState.SUCCEED;
                }
            } else {
                return PageState.SUCCEED;
            }
        }
    }


    /**
     * 解析游戏appList
     */
    protected PageState parseGames(String content) {
        // The flag is used by one parse only: after refresh sets it, that parse uses
        // fetchRecommendations and later parses go back to get.
        if (refreshPending) {
            games = new RecommendProtocol()
                    .fetchRecommendations(
                            content);
            refreshPending = false;
        } else {
            games = (List<TaskInfo>) new RecommendProtocol()
                    .get(content);
        }
        // The cast holds only while installAppListener is the InstallEventListener made in the
        // constructor.
        AppUtils.runOnUiThread(new RefreshPageTask((InstallEventListener) installAppListener));

        return resolveState(games);
    }

    /**
     * 重新加载
     */
    public void refresh() {
        // The flag is set before reload so that the background load reload starts already sees it.
        refreshPending = true;
        loadedPage.reload();
    }

    @Override
    public void onInit() {
        loadedPage.reload();
    }


    // 创建一个展示apps列表的view
    public View buildListView() {
        View viewGameList = AppUtils.inflateView(R.layout.finding_games_list);
        listView = (ListView) viewGameList.findViewById(R.id.lv_finding_games);
        // The adapter holds the list present at build time; parseGames hands it each later list
        // through RefreshPageTask.
        adapter = new ActivityListAdapter(games,
                hostActivity);
        listView.setAdapter(adapter);
        return viewGameList;
    }

}
