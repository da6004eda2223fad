/*
 * Stand-in for the mini-program engine (outside code): the web view of one mini-program page.
 */
package com.baidu.swan.apps.adaptation.webview;

public interface ISwanAppSlaveManager {
}
