/*
 * Hook the host implements to synchronize account state for the given Android context.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

/**
 * File: IAccountSyncManager
 */
public interface IAccountSyncManager {
	
	void syncAccount(Context context);
}
