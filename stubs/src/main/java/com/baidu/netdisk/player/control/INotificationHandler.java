/*
 * Stands in for the player library's (com.baidu.netdisk.player.control) hook through which the app
 * owns the player's notification.
 */
package com.baidu.netdisk.player.control;

public interface INotificationHandler {

    /** The player is released: its notification goes away. */
    void cancel();
}
