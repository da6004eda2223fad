/*
 * Writes the initial agent setup: the app's files directory with a trailing slash as the root, and
 * the config's newName as the file name. computeDeviceHash is separate from generate and returns a
 * short digest of the device seed.
 */
package com.baidu.netdisk.minosagent.config;

import android.content.Context;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.model.ConfigMinosUpload;
import com.baidu.netdisk.kernel.android.util.device.DeviceInfo;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.security.MessageDigest;

public class MinosInitConfigGenerator extends JsonConfigGenerator implements IConfigGenerator<MinosConfig> {

    MinosInitConfigGenerator(Context context, ConfigMinosUpload config) {
        super(context, config);
    }


    @Nullable
    public byte[] computeDeviceHash() {
        // When Logger2 reports debug mode, the result is an empty array, not null.
        if (Logger2.isDebug()) {
            return new byte[0];
        }

        // 取设备标识MD5摘要的前4个字节
        String deviceSeed = DeviceInfo.getDeviceSeed(mContext);
        try {
            byte[] src = deviceSeed.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src);
            byte[] hash = messageDigest.digest();
            // Of the 16 digest bytes, indices 0 to 3 are copied. Any exception, such as one from a
            // null seed, ends in null instead.
            byte[] deviceHash = new byte[4];
            for (int i = 0; i < deviceHash.length; i++) {
                deviceHash[i] = hash[i];
            }
            return deviceHash;
        } catch (Exception e) {
            Logger2.d("MinosInitConfig", "", e);
            return null;
        }
    }

    @Override
    public String generate(MinosConfig config) {
        //字段value需要加引号
        addStringField("root", mContext.getFilesDir().getAbsolutePath() + "/", false);
        addStringField("name", config.newName, true);

        return buffer.toString();
    }
}
