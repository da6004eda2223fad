package com.baidu.netdisk.ui.trade

import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.preview.image.ImagePreviewBean
import com.baidu.netdisk.preview.image.ImagePreviewSession

/**
 * The preview of a digital good's pictures: its thumbnail urls (a downloaded original shows from
 * its local path).
 */
class TradeImagePreviewSession(position: Int, private val urls: ArrayList<String?>) : ImagePreviewSession(position) {

    override fun addItem(i: Int, photoCount: Int, head: Boolean): Int {
        val url = urls[i] ?: return photoCount
        val bean = ImagePreviewBean(if (NetworkConfig.isNetworkUrl(url)) 2 else 3,
                FileUtils.FileNameUtils.getFileName(url), url, null)
        synchronized(list) {
            if (head) list.add(0, bean) else list.add(bean)
        }
        return photoCount + 1
    }

    override fun getCount(): Int = urls.size
}
