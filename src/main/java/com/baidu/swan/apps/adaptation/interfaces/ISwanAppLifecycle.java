/*
 * Host callbacks for the mini program lifecycle: activity state changes, foreground, background
 * and destruction.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.swan.apps.SwanAppActivity;
import com.baidu.swan.apps.launch.model.LaunchParams;

/**
 * <p>
 * ISwanAppLifecycle 提供给外界获取到小程序生命周期的能力
 * </p>
 */
public interface ISwanAppLifecycle {
	
	/**
	 * launchParams may be null, so implementations must not use it unchecked. activityState is
	 * passed as a plain integer code.
	 */
	void onActivityStateChanged(
			@NonNull SwanAppActivity activity, int activityState,
			@Nullable LaunchParams launchParams);
	
	void onAppForeground();
	
	void onAppBackground();
	
	void onAppDestroy();
}
