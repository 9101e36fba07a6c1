/*
 * Disables every leaf view under a view group and returns them in depth-first order, so the same
 * views can be enabled again later.
 */
package com.talsavia.rc.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    /**
     * Only FrameLayout, LinearLayout and RelativeLayout are descended into, and they stay enabled
     * themselves; any other child, including other ViewGroup types, is disabled as one view.
     */
    public static View[] disableChildren(ViewGroup group) {
        ArrayList<View> result = new ArrayList();
        int c = group.getChildCount();
        for (int i = 0; i < c; i++) {
            View v = group.getChildAt(i);
            if ((v instanceof FrameLayout) || (v instanceof LinearLayout) || (v instanceof RelativeLayout)) {
                for (View child : disableChildren((ViewGroup) v)) {
                    result.add(child);
                    child.setEnabled(false);
                }
            } else {
                result.add(v);
                v.setEnabled(false);
            }
        }
        return result.toArray(new View[result.size()]);
    }
}
