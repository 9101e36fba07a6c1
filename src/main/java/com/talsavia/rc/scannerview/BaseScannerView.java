package com.talsavia.rc.scannerview;

import android.app.Activity;
import android.view.View;

public abstract class BaseScannerView {

    private Activity activity;
    /**
     * Initialised before the constructor body runs, so createView executes while activity is still
     * null and subclass field initialisers have not run yet.
     */
    private View view = createView();

    public BaseScannerView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 返回本view的视图
     */
    public abstract View createView();

    /**
     * view初始化
     */
    public void onInit() {

    }

    public View getView() {
        return view;
    }

    public Activity getActivity() {
        return activity;
    }
}
