/*
 * Runnable that refreshes the owner's adapter with its games when both exist, without re-attaching
 * the adapter to the list view.
 */
package com.talsavia.rc.scannerview;

class RefreshPageTask implements Runnable {

    final InstallEventListener owner;

    RefreshPageTask(InstallEventListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.owner.adapter != null && owner.owner.games != null) {
            owner.owner.adapter.setItems(owner.owner.games);
            owner.owner.adapter.notifyDataSetChanged();
        }
    }
}
