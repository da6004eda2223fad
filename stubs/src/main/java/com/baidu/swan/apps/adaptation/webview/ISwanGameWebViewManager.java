/*
 * Stand-in for the mini-program engine (outside code): the web view of a mini game.
 */
package com.baidu.swan.apps.adaptation.webview;

public interface ISwanGameWebViewManager {
}
