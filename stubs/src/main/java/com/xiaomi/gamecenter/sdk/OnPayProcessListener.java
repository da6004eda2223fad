/* Stands in for the Xiaomi game-centre pay SDK's payment callback (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code, String errMsg);
}
