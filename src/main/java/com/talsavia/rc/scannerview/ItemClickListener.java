/*
 * Forwards a tap on a list row to LocalGameView.launchGame with the row position.
 */
package com.talsavia.rc.scannerview;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    final LocalGameView owner;

    public ItemClickListener(LocalGameView localGameView) {
        owner = localGameView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        owner.launchGame(position);
    }
}
