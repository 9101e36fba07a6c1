/*
 * A LoadedPage for GameListView: its state comes from parsing games for the owner's current
 * keyword, and its success view is the owner's list.
 */
package com.talsavia.rc.scannerview;

import android.content.Context;
import android.view.View;

class GameListPage extends LoadedPage {

    final GameListView owner;

    GameListPage(GameListView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public PageState getPageState() {
        return owner.parseGames(owner.keyword);
    }

    @Override
    public View createSucceedView() {
        return owner.buildListView();
    }
}
