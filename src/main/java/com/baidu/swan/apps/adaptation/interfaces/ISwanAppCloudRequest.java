/*
 * Cloud requests for one URL or for a JSON array of URLs. Both methods return void and deliver a
 * string result to a TypedCallback.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import com.baidu.swan.apps.util.typedbox.TypedCallback;

import org.json.JSONArray;

/**
 * 获取小程序prepare接口所需要数据
 */
public interface ISwanAppCloudRequest {
	
	void requestCloud(Context context, String url, TypedCallback<String> callback);
	
	void requestCloudBatch(Context context, JSONArray urlJsonArray, TypedCallback<String> callback);
	
}
