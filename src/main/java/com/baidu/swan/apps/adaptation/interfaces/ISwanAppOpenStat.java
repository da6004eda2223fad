package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.ubc.IUBCUploader;

/**
 * <p>
 * ISwanAppOpenStat
 * 提供swanApp的UBC的能力，使用小程序自己的uploader
 * </p>
 */
public interface ISwanAppOpenStat {
	
	/**
	 * UBC的实现
	 */
	IUBCUploader getUbcUploader();
	
}
