/*
 * Exposes device facts: the model and OS release, read from Build once when the object
 * initializes; identifiers that load copies from a Bundle; and a free-space check on external
 * storage. hasEnoughSpace relies on the availableSize getter, which returns null when storage
 * can't be measured.
 */
package com.baidu.netdisk.platform

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import com.baidu.netdisk.kotlin.extension.w

object DeviceInfo {

    /**
     * 硬件型号
     */
    val model: String = Build.MODEL

    /**
     * 操作系统发行版
     */
    val osVersion: String = Build.VERSION.RELEASE

    /**
     * imei
     */
    var imei: String? = null
        private set

    /**
     * cuid
     */
    var cuid: String? = null
        private set

    /**
     * devuid
     */
    var devuid: String? = null
        private set

    /**
     * channel
     */
    var channel: String? = null
        private set

    /**
     * Absent keys leave the old value, and an exception stops the copy partway, keeping whatever
     * was set before it.
     */
    internal fun load(data: Bundle): DeviceInfo {
        try {
            if (data.containsKey("imei")) {
                imei = data.getString("imei")
            }

            if (data.containsKey("cuid")) {
                cuid = data.getString("cuid")
            }

            if (data.containsKey("devuid")) {
                devuid = data.getString("devuid")
            }

            if (data.containsKey("channel")) {
                channel = data.getString("channel")
            }
        } catch (e: Exception) {
            e.w()
        }
        return this
    }

    /**
     * 判断外部存储器是否有足够的剩余空间
     */
    fun hasEnoughSpace(requiredSize: Long): Boolean {
        // The check needs 1024 * 4096 = 4,194,304 bytes left over beyond the request. For example,
        // 10,000,000 available and 5,000,000 required leaves 5,000,000, which passes.
        val availableSize = availableSize

        // 当无法获取外部存储器的可用空间时，不判断，认为是足够的
        return availableSize == null || availableSize - requiredSize >= 1024 * 4096
    }

    /**
     * 获取外部存储器的可用空间
     */
    private val availableSize: Long?
        get() {
            val fs: StatFs
            try {
                val path = android.os.Environment.getExternalStorageDirectory() ?: return null
                fs = StatFs(path.absolutePath)
            } catch (e: Exception) {
                return null
            }
            val blockSize: Long
            val availableBlocks: Long
            // API 18 and later offer long getters. Older levels return Int values, which are
            // widened to Long before the multiplication so the product can't overflow Int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = fs.blockSizeLong
                availableBlocks = fs.availableBlocksLong
            } else {
                blockSize = fs.blockSize.toLong()
                availableBlocks = fs.availableBlocks.toLong()
            }
            return availableBlocks * blockSize
        }
}
