package com.talsavia.rc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.talsavia.rc.cache.DrawableCache;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.HallConnectionManager;
import com.talsavia.rc.scannerview.ConnectCallback;
import com.talsavia.rc.scannerview.ViewFactory;
import com.talsavia.rc.scannerview.ScanView;
import com.talsavia.rc.scannerview.SettingView;
import com.talsavia.rc.util.Logger;

/**
 * The main screen: a header whose "connect hall" control pulls the scan panel down and up, a
 * settings icon, and the find, play and remote tabs.
 */
public class AssistantMainActivity extends BaseActivity implements ConnectCallback,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String logTag = "AssistantMainActivity";
	private static final int PANEL_ANIMATION_MILLIS = 300;

	/**
	 * Tab icons in DrawableCache, normal and selected, in the order of the tabs.
	 */
	private static final int[][] TAB_ICONS = {{2, 3}, {0, 1}, {4, 5}};

	/**
	 * When set, the handler's message 0 turns fullscreen on half a second later.
	 */
	boolean fullscreenRequested = false;

	View rootView;
	/**
	 * The pull-down panel; its Boolean tag is true while the panel is open.
	 */
	View stateView;
	/**
	 * The "connect hall" control, off while the panel moves.
	 */
	View confirmButton;
	/**
	 * The panel's frame, whose height the animation changes.
	 */
	View contentView;
	/**
	 * The panel's open height, recomputed by toggleWindow on every toggle.
	 */
	int viewHeight;
	int touchDownY;
	int touchUpY;

	private View headerView;
	private TextView connectText;
	private CharSequence connectLabel;
	private FrameLayout tabContainer;
	private RadioButton[] tabButtons;
	private View[] tabViews;
	private ScanView scanView;
	private PopupWindow settingPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rootView = findViewById(android.R.id.content);
		headerView = findViewById(R.id.ll_header);
		confirmButton = findViewById(R.id.ll_scan_act_connect_hall);
		connectText = (TextView) findViewById(R.id.tv_connect_hall);
		// The layout's initial text is kept so onStatusChanged can restore it when the hall goes
		// away.
		connectLabel = connectText.getText();
		contentView = findViewById(R.id.rl_contentView);
		stateView = findViewById(R.id.fl_pull_view);
		tabContainer = (FrameLayout) findViewById(R.id.vp_view_container);

		// The device link: hall events go to the hub that the views listen on.
		RCMessageProxy proxy = RCMessageProxy.getInstance();
		// The application context is handed over so the long-lived proxy does not hold on to this
		// screen.
		proxy.setContext(getApplicationContext());
		proxy.setServerListener(DeviceEventHub.getInstance());
		proxy.startDiscovery();

		scanView = new ScanView(this, new AssistantHandler(this));
		scanView.setCallback(this);
		scanView.onInit();
		((ViewGroup) stateView).addView(scanView.getView());
		// The panel starts closed. toggleWindow unboxes this tag, so it must always hold a
		// Boolean.
		stateView.setTag(Boolean.FALSE);
		stateView.setEnabled(false);
		stateView.setOnTouchListener(new AssistantTouchListener(this));
		confirmButton.setOnClickListener(this);

		SettingView settingView = new SettingView(this);
		settingView.onInit();
		settingPopup = new PopupWindow(settingView.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Color 0 is fully transparent. Some background must be set for the popup to close on
		// outside touches on older platforms.
		settingPopup.setBackgroundDrawable(new ColorDrawable(0));
		findViewById(R.id.iv_setting).setOnClickListener(this);

		tabButtons = new RadioButton[] {(RadioButton) findViewById(R.id.rb_find),
				(RadioButton) findViewById(R.id.rb_play), (RadioButton) findViewById(R.id.rb_remote)};
		tabViews = new View[tabButtons.length];
		// Index i of tabButtons, tabViews and TAB_ICONS must refer to the same tab, so views are
		// added in button order.
		for (int i = 0; i < tabButtons.length; i++) {
			tabViews[i] = ViewFactory.create(i, this).getView();
			tabContainer.addView(tabViews[i]);
		}
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_radioGroup);
		tabGroup.setOnCheckedChangeListener(this);
		// The listener is set first so this check fires onCheckedChanged, which shows the first
		// tab and sets every icon.
		tabGroup.check(R.id.rb_find);

		setScreenLight(PtHandlerApplication.isKeepScreenOn());
		// Must stay paired with unregisterReceiver in onDestroy, which throws for a receiver that
		// was never registered.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		// Closes an open popup so it does not outlive the window it was shown over.
		settingPopup.dismiss();
		// The tab views stay in ViewFactory; the next main screen gets views built for it.
		tabContainer.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any other view is the settings icon, the only other view given this listener.
		if (v == confirmButton) {
			toggleWindow();
		} else {
			settingPopup.showAsDropDown(headerView);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabButtons.length; i++) {
			// Exactly one tab is visible; the others are GONE and take no space.
			boolean selected = tabButtons[i].getId() == checkedId;
			tabViews[i].setVisibility(selected ? View.VISIBLE : View.GONE);
			tabButtons[i].setCompoundDrawables(null,
					DrawableCache.getDrawable(TAB_ICONS[i][selected ? 1 : 0]), null, null);
		}
	}

	/**
	 * Opens the panel down to the tab bar's bottom, or closes it; the control is off until the
	 * animation ends.
	 */
	void toggleWindow() {
		// The tag flips at the start rather than the end, so while the panel moves it already
		// holds the target state.
		boolean open = (Boolean) stateView.getTag();
		// For example, a 1920 px root and a 160 px header give an open height of 1760 px.
		viewHeight = rootView.getHeight() - headerView.getHeight();
		stateView.setTag(!open);
		confirmButton.setEnabled(false);
		stateView.setEnabled(false);
		// Opening runs from 0 to viewHeight and closing runs the reverse, both over 300 ms.
		ValueAnimator animator = ValueAnimator.ofInt(open ? viewHeight : 0, open ? 0 : viewHeight);
		animator.setDuration(PANEL_ANIMATION_MILLIS);
		animator.addUpdateListener(new HeightUpdateListener(this, (RelativeLayout.LayoutParams) contentView.getLayoutParams()));
		animator.addListener(new AssistantButtonListener(this));
		animator.start();
	}

	void setFullscreenFlag(boolean fullscreen) {
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Keeps the screen lit while this screen shows, or lets it turn off as usual.
	 */
	public void setScreenLight(boolean on) {
		if (on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onConnectResult(RemoteDevice device, String gameNum, int numInventory) {
		Logger.info(logTag, "connect result: " + device + " games " + gameNum + ", " + numInventory);
	}

	/**
	 * Called from the link's thread; the header shows the connected hall's address, or its label
	 * again when the hall is gone.
	 */
	@Override
	public boolean onStatusChanged(final Object address, final int state) {
		// Views may only be touched on the UI thread, so the update is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// State 2 shows the address; every other state puts the original label back.
				connectText.setText(state == 2 ? String.valueOf(address) : connectLabel);
			}
		});
		return true;
	}

	/**
	 * Tells the scan panel whether there is a network: 100 none, 101 connected.
	 */
	public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				// No active network counts as disconnected, the same as a network that is not
				// connected.
				HallConnectionManager.getInstance().onWifiState(info == null || !info.isConnected() ? 100 : 101);
			}
		}
	};
}
