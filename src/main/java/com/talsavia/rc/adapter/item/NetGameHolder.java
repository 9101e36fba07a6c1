/*
 * List row for a downloadable game. refresh fills in the icon, title, description, a bucketed
 * download count and the file size, labels the button by install state, and attaches an
 * InstallClickListener for the row. The package-visible fields state, loadingDialog, messageProxy,
 * installCallback and adapter are shared with InstallClickListener, ConnectRunnable and
 * SetupUpdateListener. A "Setup_update" event sets state back to 205 and redraws the adapter on
 * the UI thread. connectGame shows the loading dialog, asks the hall to start the game and
 * schedules ConnectRunnable five seconds later.
 */
package com.talsavia.rc.adapter.item;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavia.rc.BaseActivity;
import com.talsavia.rc.LoadingDialog;
import com.talsavia.rc.adapter.LoadMoreAdapter;
import com.talsavia.rc.adapter.ItemHolder;
import com.talsavia.rc.cache.GamepadCache;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.image.ImageLoader;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.model.TaskInfo;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.TextHelper;
import com.talsavia.rc.R;

public class NetGameHolder extends ItemHolder<TaskInfo> {
	
	private ImageView iconView;
	private TextView downloadCountText;
	private TextView appSizeText;
	private TextView extraText;
	private TextView descText;
	private TextView footerText;
	private View dialogView;
	private TextView titleText;
	private Button setupButton;
	/**
	 * InstallClickListener acts only when this is 203 or 205; SetupUpdateListener resets it to
	 * 205.
	 */
	int state = 205;
	private Activity activity;
	LoadingDialog loadingDialog = null;
	RCMessageProxy messageProxy;
	
	private StateCallback setupListener = new SetupUpdateListener(this);
	GameSelectListener installCallback;
	LoadMoreAdapter adapter;
	
	public NetGameHolder(LoadMoreAdapter adapter, GameSelectListener installCallback, Activity activity){
		this.adapter = adapter;
		this.installCallback = installCallback;
		this.activity = activity;
		DeviceEventHub.getInstance().addCallback("Setup_update", setupListener);
		messageProxy = RCMessageProxy.getInstance();
		loadingDialog = GamepadCache.getOrCreate(activity, R.style.dialog_tranc, "connDlg");
		DeviceEventHub.getInstance().addCallback("Setup_update", setupListener);
	}

	/**
	 * Boundary values fall in the lower bucket because earlier branches win, so 50 gives "0-50下载".
	 * From 100000 up, the label is built from the leading digit: 345678 / 100000 = 3 gives
	 * "30万-40万下载", and 2500000 / 1000000 = 2 gives "200万-300万下载". Negative counts and counts of 10
	 * million or more both reach the final branch.
	 */
	private String formatDownloadRange(long downCount) {
		String range;
		
		if (downCount >= 0 && downCount <= 50) { // 0-50
			range = "0-50下载";
		} else if (downCount >= 50 && downCount <= 100) { // 50-100
			range = "50-100下载";
		} else if (downCount >= 100 && downCount <= 500) { // 100-500
			range = "100-500下载";
		} else if (downCount >= 500 && downCount <= 1000) { // 500-1000
			range = "500-1000下载";
		} else if (downCount >= 1000 && downCount <= 5000) { // 1000-5000
			range = "1000-5000下载";
		} else if (downCount >= 5000 && downCount <= 10000) { // 5000-1万
			range = "5000-1万下载";
		} else if (downCount >= 10000 && downCount <= 50000) { // 1万-5万
			range = "1万-5万下载";
		} else if (downCount >= 50000 && downCount <= 100000) { // 5万-10万
			range = "5万-10万下载";
		} else if (downCount >= 100000 && downCount < 1000000) { // 10万-100万
			int temp = (int) (downCount / 100000);
			range = temp + "0万-" + (temp + 1) + "0万下载";
		} else if (downCount >= 1000000 && downCount < 10000000) { // 100万-1000万
			int temp = (int) (downCount / 1000000);
			range = temp + "00万-" + (temp + 1) + "00万下载";
		} else {
			range = "大于1000万下载";
		}
		return range;
	}

	@Override
	public View createView() {
			// Runs during the superclass constructor; the activity taken here is overwritten once
			// the constructor body assigns its argument.
			activity = BaseActivity.getCurrentActivity();
			dialogView = AppUtils.inflateView(R.layout.open_game_dlg);
		
		View view = AppUtils.inflateView(R.layout.net_game_list);
		iconView = (ImageView)view.findViewById(R.id.iv_game_img);
		titleText = (TextView)view.findViewById(R.id.tv_game_title);
		downloadCountText = (TextView)view.findViewById(R.id.tv_down_count);
		appSizeText = (TextView)view.findViewById(R.id.tv_app_size);
		descText = (TextView)view.findViewById(R.id.tv_game_desc);
		setupButton = (Button)view.findViewById(R.id.btn_setup);
		
		
		return view;
	}
	
	/**
	 * Shows a loading dialog, asks the connected hall to start the game, then connects after 5
	 * seconds.
	 */
	public void connectGame(TaskInfo info){
		if (loadingDialog != null) {
			loadingDialog.setTexts("正在启动游戏", "正在启动："
					+ info.getTitle());
			loadingDialog.show();
		}
		// Without a connected hall no start message is sent, but the dialog and the delayed
		// connect still go ahead. If the hall is still absent then, ConnectRunnable dismisses the
		// dialog.
		if(AppGlobals.connectedHall != null)
		messageProxy.sendStartupGame(AppGlobals.connectedHall, info.getCode());
		AppUtils.postDelayed2(new ConnectRunnable(this, info), 5000);
	}


	@Override
	public void refresh() {
		TaskInfo app = getData();
		final int pos = getPosition();
		// The thumbnail file name is the part of the thumb URL after its last slash.
		String fileName = app.getThumb().substring(app.getThumb().lastIndexOf("/") + 1);
		ImageLoader.displayImage(iconView, app.getCode(), fileName);
		String downLoadRange = formatDownloadRange(app.getDownloadCount());
		downloadCountText.setText(downLoadRange);
		titleText.setText(app.getTitle());
		descText.setText(app.getDescription());
		String sizeText = TextHelper.formatFileSize(app.getFileSize());
		appSizeText.setText(sizeText);

		// 202: ready to start, 201: installing
		String btnText = "安装";
		if (app.getInstallState() == 202) {
			btnText = "启动";
		}
		if (app.getInstallState() == 201) {
			btnText = "安装中";
		}
		setupButton.setText(btnText);

		setupButton.setOnClickListener(new InstallClickListener(this, app, pos));
	}
	
	
}
