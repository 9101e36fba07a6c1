package com.talsavia.rc;

import android.os.Bundle;

import com.talsavia.rc.item.RemoteDevice;

import java.util.List;

/**
 * Base of the control screens. onCreate runs initData before initView, so the views are built
 * from data that is already loaded.
 */
public abstract class BaseControlActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		// Both run before onResume, so during them BaseActivity does not yet report this screen as
		// current.
		initView();
	}

	public abstract void initData();

	public abstract void initView();

	public abstract void onDeviceReject(RemoteDevice device, List<RemoteDevice> rejected);

	public abstract void onDeviceReject(RemoteDevice device, String transactionId);

	public abstract void onDeviceDisconnected(RemoteDevice device, int deviceState);

	public abstract void onDeviceDisconnected(RemoteDevice device, String transactionId, int deviceState);

	public abstract void onDeviceDisconnected(RemoteDevice device, int shutdown, boolean unused);
}
