/*
 * Keeps favorites in the local database in step with the server. startLocalSync drives the whole
 * flow, fetchFavorsFromServer pulls remote data into a callback, and insertFavors and updateFavors
 * write string key/value maps.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.apps.commonsync.callback.CommonSyncBaseCallback;
import com.baidu.swan.apps.commonsync.callback.FetchDataFromServerCallback;

import java.util.Map;

public interface ISwanAppFavorDBDataSyncManager {
	/**
	 * 入口，开始启动本地数据同步的相关工作，包含fetch，与本地db合并操作等
	 */
	void startLocalSync(CommonSyncBaseCallback baseCallback);
	
	/**
	 * 获取云端数据的入口，以所选类作为Callback入参
	 */
	void fetchFavorsFromServer(FetchDataFromServerCallback baseCallback);
	
	/**
	 * db操作
	 */
	void insertFavors(Map<String, String> contentValuesMap);
	
	/**
	 * db操作
	 */
	void updateFavors(Map<String, String> contentValuesMap);
	
}
