/*
 * Starts a code scan in a context and reports the result to the given callback.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

import com.baidu.swan.apps.barcode.IScanResultCallback;

public interface ISwanAppScanCode {
    void scanCode(Context context, IScanResultCallback scanResultCallback);
}
