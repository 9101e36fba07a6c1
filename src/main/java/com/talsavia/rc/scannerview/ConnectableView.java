/*
 * Base for scanner views that report connection results and status changes to a ConnectCallback
 * set by the caller; setSilent does nothing here.
 */
package com.talsavia.rc.scannerview;

import android.app.Activity;

/**
 * 具备连接功能的view
 */
public abstract class ConnectableView extends BaseScannerView {

    public ConnectCallback callback;

    public ConnectableView(Activity activity) {
        super(activity);
    }

    public void setCallback(ConnectCallback connectCallback){
        this.callback = connectCallback;
    }

    public void setSilent(boolean silenced) {
    }
}
