// Stand-in for the vendor security SDK (com.baidu.sofire.ac.FH). gz() gives the device's
// security id ("zid"); here it is the device's CUID, which is stable for the installation.
package com.baidu.sofire.ac;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;

public final class FH {

    private FH() {
    }

    public static String gz(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceId.getCUID(context);
    }
}
