/*
 * Memory cache of drawables keyed by string; sizeOf weighs each entry with DrawableUtil.getSize,
 * so maxSize is counted in that same unit.
 */
package com.talsavia.rc.image;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.talsavia.rc.util.DrawableUtil;
import com.talsavia.rc.util.Logger;

class DrawableLruCache extends LruCache<String, Drawable> {

	DrawableLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Drawable drawable) {
		return DrawableUtil.getSize(drawable);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key,
			Drawable oldValue, Drawable newValue) {
		// LruCache calls this for evictions and for replaced or removed entries alike; here it
		// only logs.
		Logger.warn("lrucache", "hard cache is full , push to soft cache");

	}

}
