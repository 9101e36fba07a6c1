/*
 * Sets the loading dialog to a connecting-to-game title and message; posted to the UI thread after
 * a game connects.
 */
package com.talsavia.rc.gamepad;

class ConnectingGameRunnable implements Runnable {
    final GameConnectionListener owner;

    ConnectingGameRunnable(GameConnectionListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.connection.setTexts("连接游戏", "正在连接游戏...");
    }
}
