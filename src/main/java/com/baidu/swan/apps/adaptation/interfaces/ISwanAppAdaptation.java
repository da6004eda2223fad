/*
 * Groups the host-provided account sync manager, OAuth object factory and OkHttp client behind one
 * interface.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import okhttp3.OkHttpClient;

/**
 * File: ISwanAppAdaptation
 */
public interface ISwanAppAdaptation {

    IAccountSyncManager getAccountSyncManager();

    IOAuthObjectCreator getOAuthObjectCreator();

    OkHttpClient getOkHttpClient();
}
