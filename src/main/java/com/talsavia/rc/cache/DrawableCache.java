/*
 * Lazily loads one of six background drawables by int id, sets its bounds and keeps it in a static
 * map, so later calls with the same id return the same instance. Callers pass the raw ids 0 to 5,
 * because the constants naming them are private. Bounds are set only on first load, so every user
 * of an id shares the one drawable and its state.
 */
package com.talsavia.rc.cache;

import android.graphics.drawable.Drawable;

import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.R;

import java.util.HashMap;
import java.util.Map;

public class DrawableCache {
	
	private static final int PLAY_NORMAL = 0;
	
	private static final int PLAY_SELECTED = 1;
	
	private static final int SEARCHING_NORMAL = 2;
	
	private static final int SEARCHING_SELECTED = 3;
	
	private static final int REMOTER_NORMAL = 4;
	
	private static final int REMOTER_SELECTED = 5;
	
	/**
	 * Lives for the whole process and is keyed by the id passed in, so each id is loaded at most
	 * once.
	 */
	private static Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();
	
	public static Drawable getDrawable(int id) {
		Drawable drawable = drawables.get(id);
		if (drawable == null) {
			switch (id) {
			case PLAY_NORMAL:
				drawable = AppUtils.getAppContext().getResources().getDrawable(R.drawable.play_normal_bg);
				break;
			case PLAY_SELECTED:
				drawable = AppUtils.getAppContext().getResources().getDrawable(R.drawable.play_selected_bg);
				break;
			case SEARCHING_NORMAL:
				drawable = AppUtils.getAppContext().getResources().getDrawable(R.drawable.searching_normal_bg);
				break;
			case SEARCHING_SELECTED:
				drawable = AppUtils.getAppContext().getResources().getDrawable(R.drawable.searching_selected_bg);
				break;
			case REMOTER_NORMAL:
				drawable = AppUtils.getAppContext().getResources().getDrawable(R.drawable.remoter_normal_bg);
				break;
			case REMOTER_SELECTED:
				drawable = AppUtils.getAppContext().getResources().getDrawable(R.drawable.remoter_selected_bg);
				break;
			default:
				break;
			}
			// The bounds start 10dp down and run 35dp wide by 45dp tall (bottom 55dp minus top
			// 10dp); they are fixed here and never recomputed.
			drawable.setBounds(0, AppUtils.dp2px(10), AppUtils.dp2px(35), AppUtils.dp2px(55));
			drawables.put(id, drawable);
		}
		return drawable;
	}

}
