/*
 * Stand-in for the mini-program engine (outside code): the state of an advert download.
 */
package com.baidu.swan.apps.adlanding.download.model;

public enum SwanAdDownloadState {
    NOT_START, DOWNLOADING, DOWNLOAD_PAUSED, DOWNLOADED, INSTALLED, DOWNLOAD_FAILED
}
