/*
 * Extensions on DeviceInfo that supply request parameters. They give a secret key decrypted lazily
 * from a built-in RC4 ciphertext, a fixed download cache path, a numeric network type and a
 * constant client type.
 */
package com.baidu.netdisk.platform.business.incentive.util

import android.content.Context
import android.os.Environment
import android.util.Base64
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2
import com.baidu.netdisk.platform.AppInfo2
import com.baidu.netdisk.platform.DeviceInfo
import com.baidu.netdisk.platform.crypto.Rc4Util
import java.nio.charset.Charset

//<editor-fold desc="请求服务工具类">

private var originKey: String? = null
/**
 * Decoded from Base64 once, when the file is initialized, and used as the RC4 ciphertext.
 */
private val baseKey = Base64.decode("XmZqurmbdZwH3I1a6z4W2m2GEJoaLuHWkmrHImr+R14=", Base64.DEFAULT)
private val utf8: Charset = Charset.forName("UTF-8")

/**
 * Built-in key decrypted with the app's RC4 key; cached once available, empty until then.
 */
val DeviceInfo.secretKey: String
    get() {
        // While rc4Key is still null nothing is cached, so a later access tries again.
        if (originKey == null) {
            if (AppInfo2.rc4Key != null) {
                originKey = String(Rc4Util.decrypt(baseKey, AppInfo2.rc4Key!!), utf8)
            }
        }
        return originKey ?: ""
    }

fun DeviceInfo.incentiveDownloadDir(): String {
    // The path depends only on the external storage root, not on the receiver.
    return "${Environment.getExternalStorageDirectory().absolutePath}/Android/data/com.baidu.netdisk.xiaomi.appunion/cache/recommend"
}
//</editor-fold>

//<editor-fold desc="发送请求的参数">
fun DeviceInfo.getNetworkType(context: Context): Int {
    // Any other string, such as "5G", maps to 0.
    return when (NetworkUtils2.getNetworkInfo(context)) {
        "WIFI" -> 1
        "2G" -> 2
        "3G" -> 3
        "4G" -> 4
        else -> 0
    }
}

fun DeviceInfo.incentiveClientType(): Int {
    return 2
}
//</editor-fold>
