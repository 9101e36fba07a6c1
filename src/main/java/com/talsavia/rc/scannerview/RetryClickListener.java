/*
 * Retry handler for a LoadedPage's error view; load moves ERROR back to IDLE and starts a new
 * background load.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final LoadedPage page;

    RetryClickListener(LoadedPage loadedPage) {
        this.page = loadedPage;
    }

    @Override
    public void onClick(View v) {
        page.load();
    }
}
