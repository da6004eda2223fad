package com.baidu.swan.apps.adaptation.interfaces;

/**
 * The scenarios for release the resources
 *
 */
public interface ISwanAppResourceRelease {
	
	/**
	 * Release resources
	 */
	void releaseResources();
	
}
