/*
 * Background step of a page load: it asks the page for its state and posts the result to the UI
 * thread through PageStateApplier.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.util.AppUtils;

class PageStateDispatcher implements Runnable {

	final LoadedPage page;

	PageStateDispatcher(LoadedPage loadedPage) {
		this.page = loadedPage;
	}

	@Override
	public void run() {
		PageState state = page.getPageState();
		AppUtils.runOnUiThread(new PageStateApplier(this, state));
	}

}
