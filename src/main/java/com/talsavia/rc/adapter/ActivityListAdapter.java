/*
 * Lists TaskInfo rows, building each row with a NetGameHolder that holds this adapter, an
 * ItemStatusUpdater and the host activity. getInitialData returns null, so loadMore ends with the
 * footer in the error state and no rows added.
 */
package com.talsavia.rc.adapter;

import android.app.Activity;

import com.talsavia.rc.adapter.item.NetGameHolder;
import com.talsavia.rc.model.TaskInfo;

import java.util.List;

public class ActivityListAdapter extends LoadMoreAdapter<TaskInfo> {
    private Activity activity;

    public ActivityListAdapter(List<TaskInfo> items,Activity activity) {
        super(items);
        this.activity = activity;
    }

    @Override
    public ItemHolder createHolder() {
        return new NetGameHolder(this, new ItemStatusUpdater(this),activity);
    }

    @Override
    public boolean isFooterEnabled() {
        return false;
    }

    @Override
    protected List getInitialData() {
        return null;
    }
}
