/*
 * Host hook that compresses chosen media using options in a Bundle and reports the outcome through
 * an OnTaskResultListener.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.swan.apps.media.chooser.listener.OnTaskResultListener;

public interface ISwanAppChooseMediaCompress {
	void compressMedia(Activity activity, Bundle bundle, OnTaskResultListener onTaskResultListener);
}
