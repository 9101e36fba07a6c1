/*
 * Runs on the large pool, calling the adapter's getInitialData off the calling thread. It hands
 * the result, which may be null, to a LoadResultTask through AppUtils.runOnUiThread.
 */
package com.talsavia.rc.adapter;

import com.talsavia.rc.util.AppUtils;

import java.util.List;

class DataLoadTask implements Runnable {

	final LoadMoreAdapter adapter;

	DataLoadTask(LoadMoreAdapter adapter){
		this.adapter=adapter;
	}

	public void run() {
		List data = adapter.getInitialData();
		AppUtils.runOnUiThread(new LoadResultTask(this, data));
	}
}
