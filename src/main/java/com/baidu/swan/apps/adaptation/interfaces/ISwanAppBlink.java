/*
 * Host contract for the web view kernel: registers init listeners, reads and sets an integer core
 * type, reports availability and debug level, releases resources and supplies the video player
 * factory.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.apps.core.container.init.NgWebViewInitHelper;
import com.baidu.webkit.sdk.VideoPlayerFactory;

public interface ISwanAppBlink {
	
	
	void addInitListener(NgWebViewInitHelper.OnNgWebViewInitListener listener);
	
	boolean isSystemCoreAvailable();
	
	int getCoreType();
	
	void setCoreType(int coreType);
	
	boolean isNgWebViewEnabled();
	
	void releaseResources();
	
	/**
	 * 返回调试的级别
	 */
	int getDebugLevel();
	
	VideoPlayerFactory getVideoPlayerFactory();
	
}
