/*
 * Builds the request signature needed to fetch a play link.
 */
package com.baidu.netdisk.tradeplatform.player.media

import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.encrypt.EncryptionAlgorithm

/**
 * 描述：获取播放链接需要的签名
 *
 */
object MediaAntiSpam {
  var MEDIA_SIGN_KEY = "MEDIA_SIGN_KEY_PLACEHOLDER"
    private set

  fun getSign(pid: String, skuid: String, timeStamp: Long): String {
    val uid = Account.getUid() ?: return ""
    // Takes the MD5 of uid, timestamp, pid, key and skuid concatenated in that order, and returns
    // an empty string when there is no uid or the digest is null.
    return EncryptionAlgorithm().getMD5String(uid + timeStamp + pid + MEDIA_SIGN_KEY + skuid) ?: ""
  }
}
