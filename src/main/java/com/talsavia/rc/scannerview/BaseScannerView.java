package com.talsavia.rc.scannerview;

import android.app.Activity;
import android.view.View;

public abstract class BaseScannerView {

    private Activity activity;
    /**
     * Built in the constructor once activity is set; subclass field initialisers have not run yet,
     * so createView must not rely on them.
     */
    private View view;

    public BaseScannerView(Activity activity) {
        this.activity = activity;
        view = createView();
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
