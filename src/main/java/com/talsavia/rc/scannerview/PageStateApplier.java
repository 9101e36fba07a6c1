/*
 * UI-thread step that writes a computed PageState's code into the page's state field and then
 * updates which child view is visible.
 */
package com.talsavia.rc.scannerview;

class PageStateApplier implements Runnable {

	final PageStateDispatcher owner;
	private final PageState state;

	PageStateApplier(PageStateDispatcher pageStateDispatcher, PageState state) {
		owner = pageStateDispatcher;
		this.state = state;
	}


	@Override
	public void run() {
		owner.page.state = state.getCode();
		owner.page.updateViews();
	}
}
