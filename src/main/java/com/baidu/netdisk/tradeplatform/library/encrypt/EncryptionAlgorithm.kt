package com.baidu.netdisk.tradeplatform.library.encrypt

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 交易平台用到的摘要与加解密算法
 */
class EncryptionAlgorithm {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null if MD5 is not available.
     */
    fun getMD5String(text: String): String? {
        return try {
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                    .joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }
}
