package com.baidu.netdisk.tradeplatform.library.encrypt

import android.util.Base64
import com.baidu.netdisk.tradeplatform.library.App
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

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

    /**
     * The key of a cached (encrypted) media file: its stored form is Base64 of the key encrypted
     * with the session's RC4 key (App.rc4Key). Without a session key, or when the stored form can't
     * be read, the result is empty and the file can't be played.
     */
    fun getRealKey(encryptedKey: String): ByteArray {
        val rc4Key = App.rc4Key
        if (rc4Key.isNullOrEmpty() || encryptedKey.isEmpty()) {
            return ByteArray(0)
        }
        return try {
            val cipher = Cipher.getInstance("ARCFOUR")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(rc4Key.toByteArray(Charsets.UTF_8), "ARCFOUR"))
            cipher.doFinal(Base64.decode(encryptedKey, Base64.NO_WRAP))
        } catch (e: GeneralSecurityException) {
            ByteArray(0)
        } catch (e: IllegalArgumentException) {
            ByteArray(0)
        }
    }
}
