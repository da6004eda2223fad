package com.baidu.netdisk.tradeplatform.library.view.widget.imageview

import com.bralatec.glide.load.resource.bitmap.RoundedCorners
import com.bralatec.glide.load.Key
import java.security.MessageDigest

/**
 * Rounds the corners of the bitmap as it is decoded, without cropping it to the view first.
 */
internal class TradeRoundedCornersA(private val radius: Int) : RoundedCorners(radius) {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("TradeRoundedCornersA$radius".toByteArray(Key.CHARSET))
    }
}
