/*
 * Stand-in for the mini-program engine (outside code): a web view inside a mini-program page.
 */
package com.baidu.swan.apps.adaptation.webview;

public interface ISwanAppWebViewWidget {
}
