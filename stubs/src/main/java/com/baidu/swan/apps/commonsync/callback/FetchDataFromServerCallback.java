/*
 * Stand-in for the mini-program engine (outside code): told of favourites fetched from the server.
 */
package com.baidu.swan.apps.commonsync.callback;

public interface FetchDataFromServerCallback {
}
