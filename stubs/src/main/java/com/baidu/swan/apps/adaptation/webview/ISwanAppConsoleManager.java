/*
 * Stand-in for the mini-program engine (outside code): the debug console of a mini program.
 */
package com.baidu.swan.apps.adaptation.webview;

public interface ISwanAppConsoleManager {
}
