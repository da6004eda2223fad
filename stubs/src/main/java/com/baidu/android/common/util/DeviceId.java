// Stand-in for the vendor device-id SDK (com.baidu.android.common.util.DeviceId): the CUID is an
// MD5 of the device's ANDROID_ID and an install-wide random id kept in the app's preferences, so it
// stays the same for the life of the installation.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public final class DeviceId {

    private static final String PREFS = "com.baidu.deviceid";

    private static final String KEY_UUID = "uuid";

    private static String sCuid;

    private DeviceId() {
    }

    public static synchronized String getCUID(Context context) {
        if (sCuid != null) {
            return sCuid;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            // no settings provider: the install id alone makes the CUID
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        sCuid = md5((androidId == null ? "" : androidId) + uuid).toUpperCase(Locale.US);
        return sCuid;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
