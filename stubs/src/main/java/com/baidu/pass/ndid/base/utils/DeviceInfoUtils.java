// Stands in for the sign-in SDK's device info helper: cookies, the app version and the device's
// CUID (from the common library's device id).
package com.baidu.pass.ndid.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.android.common.util.DeviceId;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** A Set-Cookie value: "name=value;domain=...;path=/;expires=...". */
    public static String createCookie(String name, String value, String domain, Date expires) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return name + "=" + value + ";domain=" + domain + ";path=/;expires=" + format.format(expires);
    }

    public static HttpCookie createCookie(String name, String value, String domain, long maxAgeSeconds) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setMaxAge(maxAgeSeconds);
        return cookie;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCuid(Context context) {
        return DeviceId.getCUID(context);
    }
}
