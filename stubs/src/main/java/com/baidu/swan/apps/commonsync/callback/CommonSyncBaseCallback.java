/*
 * Stand-in for the mini-program engine (outside code): told when a favourites sync ends.
 */
package com.baidu.swan.apps.commonsync.callback;

public interface CommonSyncBaseCallback {
}
