/*
 * Tracks a native library version as a long, maps a version to its path, and loads or unloads the
 * library.
 */
package com.baidu.swan.apps.adaptation.interfaces;

/**
 * <p>
 * ISwanAppSoManager
 * 提供so加载卸载的能力，以及获取so路径的能力
 * </p>
 */
public interface ISwanAppSoManager {
	long getSoVersion();
	
	void setSoVersion(long versionCode);
	
	String getSoPathById(long versionCode);
	
	void loadSo();
	
	void unloadSo();
	
}
