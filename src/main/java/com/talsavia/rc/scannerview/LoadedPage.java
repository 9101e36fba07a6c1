/*
 * FrameLayout that stacks loading, error, no-device and empty views when it is built, creates the
 * success view on first success, and shows at most one of them according to its state field. load
 * sets the state to loading and runs a PageStateDispatcher on the large pool. That task asks the
 * subclass for getPageState and posts a PageStateApplier, which copies the result into state and
 * updates visibility.
 */
package com.talsavia.rc.scannerview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talsavia.rc.download.PoolRegistry;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.R;

public abstract class LoadedPage extends FrameLayout{

	private View loadingView;
	private View errorView;
	private View emptyView;
	private View noDeviceView;
	private View succeedView;

	/**
	 * Codes 3 to 6 match the PageState codes, because PageStateApplier copies PageState.getCode()
	 * straight into state.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 3;
	private static final int STATE_EMPTY = 4;
	private static final int STATE_SUCCEED = 5;
	private static final int STATE_NODEVICE = 6;


	/**
	 * Package-visible so that PageStateApplier can write the result code into it.
	 */
	int state = STATE_IDLE;

	public LoadedPage(Context context) {
		super(context);
		// initViews runs from this constructor, before any subclass fields are assigned.
		initViews();
	}

	private View createNoDeviceView() {
		return AppUtils.inflateView(R.layout.loading_page_nodevice);
	}


	private View createErrorView() {
		View loadView = AppUtils.inflateView(R.layout.loading_page_error);
		Button retryBtn = (Button) loadView.findViewById(R.id.page_bt);
		// The retry button on the error view calls load again through RetryClickListener.
		retryBtn.setOnClickListener(new RetryClickListener(this));
		return loadView;
	}

	private View createLoadingView() {
		return AppUtils.inflateView(R.layout.loading_page_loading);
	}

	private void initViews() {

		state = STATE_IDLE;
		// 创建各种页面
		loadingView = createLoadingView();
		if (loadingView != null) {
			addView(loadingView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}

		errorView = createErrorView();
		if (errorView != null) {
			addView(errorView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}


		noDeviceView = createNoDeviceView();
		if (noDeviceView != null) {
			addView(noDeviceView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}

		emptyView = createEmptyView();
		if (emptyView != null) {
			addView(emptyView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}

		// 更新当前页面
		postUpdate();
	}

	private void postUpdate() {
		AppUtils.runOnUiThread(new PageUpdater(this));
	}


	
	private View createEmptyView() {
		return AppUtils.inflateView(R.layout.loading_page_empty);

	}

	/**
	 * 根据现在的状态更新页面显示
	 */
	protected void updateViews() {
		// The loading view shows for both IDLE and LOADING, so a freshly built page shows the
		// loading view before any load starts.
		if (loadingView != null) {
			loadingView
					.setVisibility(state == STATE_IDLE||state==STATE_LOADING ? View.VISIBLE
							: View.GONE);

		}

		if (emptyView != null) {
			emptyView
					.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
		}

		if (errorView != null) {
			errorView
					.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		}

		
		if (noDeviceView != null) {
			noDeviceView
					.setVisibility(state == STATE_NODEVICE ? View.VISIBLE : View.GONE);
		}

		
		// The success view is built on the first SUCCEED state and then reused; later successes
		// only change its visibility.
		if (state == STATE_SUCCEED) {
			if (succeedView == null) {
				succeedView = createSucceedView();
				addView(succeedView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}
		}

		if (succeedView != null) {
			succeedView
					.setVisibility(state == STATE_SUCCEED ? View.VISIBLE : View.GONE);
		}
	}

	public abstract View createSucceedView();
	public abstract PageState getPageState();


	/**
	 * 调用该方法，开始在后台读取数据
	 */
	public void load() {

		// ERROR and EMPTY fall back to IDLE so that retry can load again. LOADING and SUCCEED are
		// left as they are, so calling load during a load or after success starts no new task and
		// only refreshes the views.
		if (state == STATE_ERROR || state == STATE_EMPTY) {
			state = STATE_IDLE;
		}

		if (state == STATE_IDLE) {
			state = STATE_LOADING;

			PageStateDispatcher taskListener = new PageStateDispatcher(this);
			PoolRegistry.getLargePool().execute(taskListener);
		}
		postUpdate();
	}



	public void reload(){
		// Forcing IDLE lets reload start a new load even from LOADING or SUCCEED, which load alone
		// would not do.
		state=STATE_IDLE;
		load();
	}

}
