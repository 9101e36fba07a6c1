package com.talsavia.rc.adapter;

import com.talsavia.rc.adapter.item.GameSelectListener;
import com.talsavia.rc.model.TaskInfo;

import java.util.List;

class ItemStatusUpdater implements GameSelectListener {
    final ActivityListAdapter adapter;

    ItemStatusUpdater(ActivityListAdapter adapter){
        this.adapter=adapter;
    }


    @Override
    public void onGameSelected(TaskInfo game) {
        List<TaskInfo> items = adapter.getItems();
        TaskInfo type;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                type = items.get(i);
                if(type.getPath().equals(game.getPath())){
                    type.setProgress(201);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
