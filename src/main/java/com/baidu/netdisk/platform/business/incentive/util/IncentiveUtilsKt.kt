package com.baidu.netdisk.platform.business.incentive.util

import android.content.Context
import android.os.Environment
import android.util.Base64
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2
import com.baidu.netdisk.platform.PlatformConfigHolder
import com.baidu.netdisk.platform.PlatformHost
import com.baidu.netdisk.platform.crypto.Rc4Decryptor
import java.nio.charset.Charset

/**
 * Utility functions for the incentive module.
 * 提供激励模块所需的工具函数
 */

private val encodedKey: ByteArray = Base64.decode("XmZqurmbdZwH3I1a6z4W2m2GEJoaLuHWkmrHImr+R14=", Base64.DEFAULT)

private val utf8Charset: Charset = Charset.forName("UTF-8")

// Cache for the decoded key to avoid repeated decryption
private var cachedKey: String? = null

/**
 * Get the RC4 decoded key.
 *
 * **中文说明 / Chinese Description:**
 * 获取 RC4 解码后的密钥。
 * - 基于 rc4Key 对编码密钥进行解密，结果会被缓存
 * - rc4Key 未配置且尚无缓存时返回空字符串
 */
fun PlatformHost.getRc4DecodedKey(): String {
    // Lazily load and cache the decoded key on first access
    if (cachedKey == null && PlatformConfigHolder.rc4Key != null) {
        // The result is cached after the first successful decryption, so later calls skip it.
        // While rc4Key is null nothing is cached and an empty string is returned, so a later call
        // retries once the key is set.
        val decodedBytes = Rc4Decryptor.decrypt(encodedKey, PlatformConfigHolder.rc4Key!!)
        cachedKey = String(decodedBytes, utf8Charset)
    }
    return cachedKey ?: ""
}

/**
 * Get incentive material download directory path.
 * 获取激励素材下载目录
 */
fun PlatformHost.getIncentiveDownloadDir(): String {
    // The package path is a fixed string under the external storage root; it does not come from
    // any context.
    return Environment.getExternalStorageDirectory().absolutePath +
        "/Android/data/com.baidu.netdisk/cache/recommend"
}

/**
 * Get network type code.
 * 获取网络类型编码
 *
 * Mapping:
 * - WIFI -> 1
 * - 2G -> 2
 * - 3G -> 3
 * - 4G -> 4
 * - Others -> 0
 */
fun PlatformHost.getNetworkTypeCode(context: Context): Int {
    // Any other value maps to 0, including null or an unrecognised name such as a newer network
    // generation.
    return when (NetworkUtils2.getNetworkInfo(context)) {
        "WIFI" -> 1
        "2G" -> 2
        "3G" -> 3
        "4G" -> 4
        else -> 0
    }
}

/**
 * Get client type identifier.
 * 客户端类型标识，固定为 2
 */
fun PlatformHost.getClientType(): Int {
    return 2
}
