/*
 * Cell showing a remote device's name and a square icon. refresh first tries a local image for the
 * device's package. On a miss it queues LoadImageRunnable on a small worker pool, whose loadImage
 * asks ThumbProtocol for a cached path and posts either a cached-image runnable or a placeholder
 * runnable to the UI thread.
 */
package com.talsavia.rc.adapter.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavia.rc.R;
import com.talsavia.rc.adapter.ItemHolder;
import com.talsavia.rc.download.PoolRegistry;
import com.talsavia.rc.image.ImageLoader;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.protocol.ThumbProtocol;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.DeviceInfo;

public class LocalGameHolder extends ItemHolder<RemoteDevice> {
	
	
	private static final String ICON_URL_PREFIX = "http://assistant.appstore.example/assistant/app/thumb/?code=";
	private TextView nameText;
	ImageView iconView;
	private View view;
	private int iconSize;
	private Drawable cachedIcon;
	
	@Override
	public View createView() {
		view = AppUtils.inflateView(R.layout.local_game_item);
		// two square icons per row with 30dp of margins
		iconSize = (DeviceInfo.getScreenSize()[0]-AppUtils.dp2px(30))/2;
		iconView = (ImageView) view.findViewById(R.id.iv_game_icon);
		nameText = (TextView) view.findViewById(R.id.tv_game_name);
		
		// Applies the computed size to both sides. For example, a 1080 px wide screen at density 3
		// has 30dp = 90 px, so each icon is (1080-90)/2 = 495 px.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		params.width = iconSize;
		params.height = iconSize;
		iconView.setLayoutParams(params);
		return view;
	}
	
	protected void loadImage(final ImageView view, final String packageName) {
		String cachedPath = (String) (new ThumbProtocol()).get(packageName);
		if (cachedPath != null) {
			// Keeps only the text after the last slash as the file name; a path with no slash is
			// used whole, since lastIndexOf returns -1.
			final String name = cachedPath.substring(cachedPath.lastIndexOf("/") + 1);
			AppUtils.runOnUiThread(new CachedImageRunnable(this, view, packageName, name));
		} else {
			AppUtils.runOnUiThread(new PlaceholderRunnable(this, view, packageName));
		}
	}

	@Override
	public void refresh() {
		
		RemoteDevice device = getData();
		final String packageName = device.packageName;
		final String displayName = device.deviceName;
		final String ip = device.address.toString();
		nameText.setText(displayName);
		cachedIcon = null;
		// The tag names the bound package, so a load still pending for an earlier device is dropped.
		iconView.setTag(packageName);
		// A null package skips the local lookup and goes straight to the worker-pool path.
		if(packageName != null)
			cachedIcon = ImageLoader.loadFromLocal(packageName);
		if(cachedIcon != null)
			iconView.setBackgroundDrawable(cachedIcon);
		else 
			PoolRegistry.getSmallPool().execute(new LoadImageRunnable(this, packageName));
	}

}
