/*
 * Notifies the host when an app's enabled state changes. NoOpNotifyStatus is a default that
 * ignores every call.
 */
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanAppNotifyStatus {
	
	void notifyStatusChanged(String appId, boolean isEnable);
	
	class NoOpNotifyStatus implements ISwanAppNotifyStatus {
		
		@Override
		public void notifyStatusChanged(String appId, boolean isEnable) {
		
		}
	}
}
