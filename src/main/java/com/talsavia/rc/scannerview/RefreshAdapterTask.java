/*
 * Runnable that pushes the owner's games into its adapter, redraws it and re-attaches it to the
 * list view, only when both the adapter and games exist.
 */
package com.talsavia.rc.scannerview;

class RefreshAdapterTask implements Runnable {

    final InstallEventListener owner;

    RefreshAdapterTask(InstallEventListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.owner.adapter != null && owner.owner.games != null) {
            owner.owner.adapter.setItems(owner.owner.games);
            owner.owner.adapter.notifyDataSetChanged();
            // Setting the adapter again makes the list view rebind its rows from the refreshed
            // adapter.
            owner.owner.listView.setAdapter(owner.owner.adapter);
        }
    }

}
