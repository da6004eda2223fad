/*
 * Stands in for the player library's controller (com.baidu.netdisk.player.control): the process-wide
 * player whose notification the app draws through its INotificationHandler. No media is played here.
 */
package com.baidu.netdisk.player.control;

public final class PlayerController {

    private static final PlayerController INSTANCE = new PlayerController();

    private boolean mDebug;

    private INotificationHandler mNotificationHandler;

    private PlayerController() {
    }

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    public synchronized void setDebug(boolean debug) {
        mDebug = debug;
    }

    public synchronized void setNotificationHandler(INotificationHandler handler) {
        mNotificationHandler = handler;
    }

    /** Drops the player: its notification is taken away. */
    public synchronized void release() {
        if (mNotificationHandler != null) {
            mNotificationHandler.cancel();
            mNotificationHandler = null;
        }
    }
}
