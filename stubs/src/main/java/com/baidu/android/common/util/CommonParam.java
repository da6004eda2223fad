// Stand-in for the vendor common-parameter SDK (com.baidu.android.common.util.CommonParam): the
// device id comes from the DeviceId stand-in.
package com.baidu.android.common.util;

import android.content.Context;

public class CommonParam {

    public static String getCUID(Context context) {
        return DeviceId.getCUID(context);
    }
}
