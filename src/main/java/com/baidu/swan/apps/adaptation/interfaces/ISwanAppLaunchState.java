/*
 * Launch callbacks the host receives: onLaunch, onLaunchStart and onLaunchFinished.
 */
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanAppLaunchState {
	void onLaunch();
	
	void onLaunchStart();
	
	void onLaunchFinished();
}
