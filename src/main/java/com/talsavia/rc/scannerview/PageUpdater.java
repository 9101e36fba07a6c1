/*
 * Runnable posted to the UI thread that updates a LoadedPage's child visibility for its current
 * state.
 */
package com.talsavia.rc.scannerview;

class PageUpdater implements Runnable {

	final LoadedPage page;

	PageUpdater(LoadedPage loadedPage) {
		this.page = loadedPage;
	}

	@Override
	public void run() {
		page.updateViews();		
	}

}
