/*
 * Runnable that tells the install listener owner's adapter to redraw from its current data.
 */
package com.talsavia.rc.scannerview;

class NotifyAdapterTask implements Runnable {

    final InstallResultListener owner;

    NotifyAdapterTask(InstallResultListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.adapter.notifyDataSetChanged();
    }
}
