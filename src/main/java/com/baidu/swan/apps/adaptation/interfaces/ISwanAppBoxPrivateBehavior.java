/*
 * Host hooks keyed by app id or key: send a broadcast message, read a JSON config and return a
 * file.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public interface ISwanAppBoxPrivateBehavior {
	
	void sendBroadcast(String appId, String message);
	
	JSONObject getBoxConfig(Context context, String key);
	
	File getBoxFile(Context context, String appId);
}
