/*
 * Stand-in for the mini-program engine (outside code): told of an advert download's progress.
 */
package com.baidu.swan.apps.adlanding.download.callback;

public interface ISwanAdDownloadCallback {
}
