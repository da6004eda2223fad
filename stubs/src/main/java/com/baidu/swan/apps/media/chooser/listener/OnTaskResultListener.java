/*
 * Stand-in for the mini-program engine (outside code): told when a media compression ends.
 */
package com.baidu.swan.apps.media.chooser.listener;

public interface OnTaskResultListener {
}
