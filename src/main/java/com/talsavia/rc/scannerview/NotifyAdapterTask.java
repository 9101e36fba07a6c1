package com.talsavia.rc.scannerview;

class NotifyAdapterTask implements Runnable {

    final ConnectEventListener owner;

    NotifyAdapterTask(ConnectEventListener owner) {
        this.owner = owner;
    }

    public void run() {
        // This runs only when the adapter was non-null at the time the task was posted.
        owner.owner.adapter.notifyDataSetChanged();
    }
}
