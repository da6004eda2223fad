package com.baidu.netdisk.ui.xpan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.xpan.classification.SmartXAbilityActivity;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The smart device a recent record names in its extra info, and the page that shows it.
 */
public class SmartDeviceUtils {

    /**
     * The device of the record's extra info (the device's JSON); null when there is none or it
     * does not parse.
     */
    public static SmartDevice parseSmartDevice(String extraInfo) {
        if (TextUtils.isEmpty(extraInfo)) {
            return null;
        }
        try {
            return new Gson().fromJson(extraInfo, SmartDevice.class);
        } catch (JsonParseException e) {
            NetDiskLog.e("SmartDeviceUtils", "bad device info " + e.getMessage());
            return null;
        }
    }

    /**
     * Opens the device's abilities page.
     */
    public static Intent createIntent(Context context, SmartDevice device) {
        Intent intent = new Intent(context, SmartXAbilityActivity.class);
        intent.putExtra("com.baidu.netdisk.xpan.extra.DEVICE", device);
        return intent;
    }
}
