/*
 * Applies a finished load. Null data puts the footer in the error state, and 20 or more results
 * keep it loading. Non-null data is appended to the items, or becomes the list when there is none.
 * Finally the list refreshes and loading is cleared so loadMore can run again.
 */
package com.talsavia.rc.adapter;

import java.util.List;

class LoadResultTask implements Runnable {
	private final List data;
	final DataLoadTask task;
	LoadResultTask(DataLoadTask task, List data){
		this.task=task;
		this.data = data;
	}
	public void run() {
		if (data == null) {
			task.adapter.getFooterHolder().bind(MoreFooterHolder.STATE_ERROR,-1);
		}else{
			// Fewer than 20 results means the last page has been reached
			if(data.size()<20){
				task.adapter.getFooterHolder().bind(MoreFooterHolder.STATE_IDLE,-1);
			}else{
				task.adapter.getFooterHolder().bind(MoreFooterHolder.STATE_LOADING,-1);
			}
		}
		if (data != null) {
			if (task.adapter.items != null){
				task.adapter.items.addAll(data);
			}
			else{
				task.adapter.setItems(data);
			}
		}
		// Runs for null data as well, so the footer's new state is redrawn.
		task.adapter.notifyDataSetChanged();
		task.adapter.loading = false;
	}
}
