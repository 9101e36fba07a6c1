/*
 * When a game is selected, gives install state 201 to every item whose code equals the selected
 * game's code, then refreshes the list. A null item list is left as is, and no refresh happens.
 */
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
        TaskInfo item;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                // Compares codes rather than references, so a duplicate entry with the same code
                // is updated too.
                if(item.getCode().equals(game.getCode())){
                    item.setInstallState(201);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
