/*
 * Runs one shell command, fixed at construction, through AppUtils.runCommand when executed.
 */
package com.talsavia.rc.util;

class CommandRunnable implements Runnable {
    private final String command;
    CommandRunnable(String command) {
        this.command = command;
    }

    @Override public void run() {
        AppUtils.runCommand(command);
    }
}
