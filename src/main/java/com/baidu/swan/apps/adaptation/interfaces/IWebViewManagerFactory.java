/*
 * Factory for the framework's web view components: the master container, a slave manager, plain,
 * overlay and float widgets, the game web view manager, and normal and debug console managers.
 * Each method takes only a Context, except createMasterContainer, which also needs the swan app
 * process id.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import com.baidu.swan.apps.adaptation.webview.ISwanAppConsoleManager;
import com.baidu.swan.apps.adaptation.webview.ISwanAppSlaveManager;
import com.baidu.swan.apps.adaptation.webview.ISwanAppWebViewWidget;
import com.baidu.swan.apps.adaptation.webview.ISwanGameWebViewManager;
import com.baidu.swan.apps.core.master.SwanAppMasterContainer;

/**
 * 所有产生webView相关类的工厂类
 */
public interface IWebViewManagerFactory {
	
	SwanAppMasterContainer createMasterContainer(Context context, int swanAppProcessId);
	
	ISwanAppSlaveManager createSlaveManager(Context context);
	
	ISwanAppWebViewWidget createWebViewWidget(Context context);
	
	ISwanAppWebViewWidget createOverlayWidget(Context context);
	
	ISwanGameWebViewManager createGameWebViewManager(Context context);
	
	ISwanAppWebViewWidget createFloatWidget(Context context);
	
	ISwanAppConsoleManager createConsoleManager(Context context);
	
	ISwanAppConsoleManager createDebugConsoleManager(Context context);
	
}
