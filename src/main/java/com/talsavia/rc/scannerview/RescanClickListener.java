/*
 * Click handler that restarts the LocalGameView's scan by calling its startScan.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class RescanClickListener implements View.OnClickListener {
    final LocalGameView outer;

    RescanClickListener(LocalGameView localGameView) {
        this.outer = localGameView;
    }

    @Override
    public void onClick(View view) {
        outer.startScan();
    }
}
