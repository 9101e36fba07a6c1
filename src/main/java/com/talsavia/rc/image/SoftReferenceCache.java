/*
 * Size-capped LinkedHashMap of names to soft references. After each insert, removeEldestEntry
 * drops the eldest entry once the map holds MAX_FILE_COUNT entries. ImageLoader builds it with
 * accessOrder true, so the eldest is the least recently used.
 */
package com.talsavia.rc.image;

import android.graphics.drawable.Drawable;

import com.talsavia.rc.util.Logger;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftReferenceCache extends LinkedHashMap {

	SoftReferenceCache(int initialSize, float loadFactor, boolean accessOrder) {
		super(initialSize, loadFactor, accessOrder);
	}

	public SoftReference<Drawable> putSoftReference(String url,
			SoftReference<Drawable> drawable) {

		return (SoftReference<Drawable>) super.put(url, drawable);

	}

	@Override
	public Object put(Object key, Object value) {
		// Goes through putSoftReference, which calls super.put, so the call never loops back into
		// this override.
		return putSoftReference((String) key, (SoftReference<Drawable>) value);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		boolean removable = false;
		// For example, inserting the 100th entry makes size() 100, so the eldest is removed and 99
		// remain.
		if (size() >= ImageLoader.MAX_FILE_COUNT) {
			Logger.warn("softReference", "Soft Reference limit , purge one");
			removable = true;
		}
		return removable;
	}

}
