package com.baidu.swan.apps.adaptation.interfaces;

/**
 * <p>
 * ISwanAppRuntimeConfig,获取小程序运行时的一些参数
 * </p>
 */
public interface ISwanAppRuntimeConfig {
	
	/**
	 * 返回当然runTime Version
	 */
	String getRuntimeVersion();
	
	/**
	 * 返回hostName
	 */
	String getHostName();
}
