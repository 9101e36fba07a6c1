/*
 * Base for list row holders: the constructor gets the row view from createView and tags it with
 * this holder. bind stores the item and position, then calls refresh.
 */
package com.talsavia.rc.adapter;

import android.view.View;

public abstract class ItemHolder<T> {
	
	private View view;
	private int position;
	private T data;
	
	public ItemHolder() {
		view = createView();
		view.setTag(this);
	}
	
	public abstract View createView();
	
	public void bind(T data, int pos) {
		this.data = data;
		this.position = pos;
		refresh();
	}
	
	public abstract void refresh();

	public T getData() {
		return data;
	}
	
	public View getView() {
		return view;
	}

	public int getPosition() {
		return position;
	}
	
	
	
}
