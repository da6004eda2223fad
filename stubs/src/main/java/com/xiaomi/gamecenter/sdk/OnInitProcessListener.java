/* Stands in for the Xiaomi game-centre pay SDK's init callback (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

public interface OnInitProcessListener {
    void finishInitProcess(int code, String message);
}
