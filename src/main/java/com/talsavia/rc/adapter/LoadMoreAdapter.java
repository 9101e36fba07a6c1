/*
 * Adds a footer row after the items and loads more items in the background. loadMore sets loading
 * and runs a DataLoadTask on the large pool. LoadResultTask later appends the result, sets the
 * footer state and clears loading. Subclasses supply the row holder and the data source.
 */
package com.talsavia.rc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsavia.rc.download.PoolRegistry;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseAdapter {
	public List<T> items;
	/**
	 * Blocks overlapping loads. Within this package only LoadResultTask clears it.
	 */
	public boolean loading = false;
	private ItemHolder currentHolder;
	private MoreFooterHolder footerHolder;
	private final int footerType = 0;
	private final int itemType = 1;

	public LoadMoreAdapter(List<T> items) {
		setItems(items);
	}
	public int getItemTypeFor(int position) {
		return itemType;
	}
	public boolean isFooterEnabled(){
		return true;
	}
	/**
	 * Creates the footer holder once and reuses it, reading isFooterEnabled at that moment.
	 */
	final ItemHolder getFooterHolder() {
		if (this.footerHolder == null) {
			this.footerHolder = new MoreFooterHolder(this,isFooterEnabled());
		}
		return this.footerHolder;
	}

	public abstract ItemHolder createHolder();

	public void setItems(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return this.items;
	}

	public void loadMore() {
		if (!this.loading) {
			this.loading = true;
				PoolRegistry.getLargePool().execute(new DataLoadTask(this));
		}
	}

	public int getCount() {
		// Adds one slot for the footer: 3 items give a count of 4, and position 3 is the footer.
		return this.items.size() + 1;
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the footer (type 0), and every other position asks getItemTypeFor.
		return position == getCount() - 1 ? footerType : getItemTypeFor(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ((null != convertView) && (convertView.getTag() instanceof ItemHolder)) {
			this.currentHolder = ((ItemHolder) convertView.getTag());
		}else {
			if (getItemViewType(position) == footerType) {
				this.currentHolder = getFooterHolder();
			} else {
				this.currentHolder = createHolder();
			}
		}
		// Binds item rows only. The footer's state comes from LoadResultTask, and items.get at the
		// footer position would go past the end of the list.
		if(itemType==getItemViewType(position)){
			this.currentHolder.bind(this.items.get(position), position);
		}
		return this.currentHolder.getView();
	}
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports 1, so this gives two types, matching footerType 0 and itemType 1.
		return super.getViewTypeCount() + 1;
	}

    protected abstract List getInitialData();
}
