/*
 * Footer row for a paged list whose Integer data is one of three states. refresh shows the loading
 * or error layout to match, and each getView call while loading asks the adapter for the next
 * page.
 */
package com.talsavia.rc.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.R;

public class MoreFooterHolder extends ItemHolder<Integer> {

	private View footerView;
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	
	/**
	 * Compared by value after unboxing.
	 */
	public static final int STATE_LOADING = 1;
	public static final int STATE_IDLE = 2;
	public static final int STATE_ERROR = 3;
	private LoadMoreAdapter adapter = null;
	
	public MoreFooterHolder(LoadMoreAdapter adapter, boolean loading) {
		this.adapter = adapter;
		bind(loading?STATE_LOADING:STATE_IDLE, -1);
	}
	
	private void requestLoadMore() {
		adapter.loadMore();
	
	}

	@Override
	public View createView() {
		// Runs from the superclass constructor, before this class's constructor body, so adapter
		// is still null here and must not be used.
		footerView = AppUtils.inflateView(R.layout.list_more_loading);
		loadingLayout = (RelativeLayout) footerView.findViewById(R.id.rl_more_loading);
		errorLayout = (RelativeLayout) footerView.findViewById(R.id.rl_more_error);
		
		return footerView;
	}

	@Override
	public void refresh() {
		Integer state = getData();
		loadingLayout.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// With STATE_IDLE both layouts are hidden.
		errorLayout.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getView() {
		// showing the footer while loading triggers the next page
		if(getData() == STATE_LOADING)
			requestLoadMore();
		
		return super.getView();
	}
}
