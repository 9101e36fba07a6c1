/*
 * Lists RemoteDevice rows without LoadMoreAdapter's footer row. getCount returns the list size
 * with no extra slot, and every position is bound to a LocalGameHolder.
 */
package com.talsavia.rc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talsavia.rc.adapter.item.LocalGameHolder;
import com.talsavia.rc.item.RemoteDevice;

import java.util.List;

public class ItemListAdapter extends LoadMoreAdapter<RemoteDevice> {
	private ItemHolder currentHolder;
	private List<RemoteDevice> devices;

	public ItemListAdapter(List<RemoteDevice> items) {
		super(items);
		// Starts out as the same list as the inherited items. After setItems replaces items,
		// getCount still counts this list while getView reads items.
		this.devices = items;
	}

	@Override
	public ItemHolder createHolder() {
		return new LocalGameHolder();
	}

	@Override
	public boolean isFooterEnabled() {
		return false;
	}

	@Override
	protected List getInitialData() {
		return null;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in a recycled view's tag, and creates a new holder otherwise.
		if ((null != convertView) && (convertView.getTag() instanceof ItemHolder)) {
			this.currentHolder = ((ItemHolder) convertView.getTag());
		} else {
				this.currentHolder = createHolder();
		}

			this.currentHolder.bind(this.items.get(position), position);

		return this.currentHolder.getView();
	}
}
