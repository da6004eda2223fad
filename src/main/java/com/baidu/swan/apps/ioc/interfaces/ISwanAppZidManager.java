/*
 * Looks up the zid string for an Android context.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

public interface ISwanAppZidManager {
    String getZid(Context context);
}
