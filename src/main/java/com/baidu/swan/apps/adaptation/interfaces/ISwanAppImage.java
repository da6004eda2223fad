/*
 * Previews a set of image URLs starting from a given index, and saves an image described by JSON
 * params.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * <p>
 * ISwanAppImage，提供图片预览和保存能力
 * </p>
 */
public interface ISwanAppImage {
	void previewImages(Context context, String[] imageUrls, int showIndex);
	
	void saveImage(Context context, JSONObject params);
}
