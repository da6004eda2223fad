/*
 * Builds the service tab's channel cards from one of three sources: a config fetched through
 * ServerConfigKey (called mispan here), a config stored in preferences, or the bundled
 * service_channel.json asset. getServiceChannelConfigList calls loadChannelList, which picks a
 * source. When both a stored and a mispan config exist, it hands them to mergeChannelLists. That
 * method compares their dotted version strings and either keeps the stored list or rebuilds it
 * with mergeLocalAndMispan. Every branch also writes the shared versionCode field, so its value
 * reflects the most recent load. A fixed table maps channel codes to drawable ids.
 */
package com.baidu.netdisk.servicechannel

import android.annotation.SuppressLint
import android.support.v4.util.ArrayMap
import com.baidu.graph.sdk.utils.StreamUtils
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.extension.toArrayList
import com.baidu.netdisk.servicechannel.entity.Channel
import com.baidu.netdisk.uiframe.card.CommonCardInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream

@Tag("ServiceChannelConfig")
object ServiceChannelConfig {

    @SuppressLint("NEW_STATIC_VARIABLE")
    var versionCode = "10.0.30"

    //频道code和图片资源id对应关系
    private val imageIdMap = object : ArrayMap<String, Int>() {
        init {
            this["1001"] = R.drawable.service_album_icon
            this["1002"] = R.drawable.service_video_icon
            this["1003"] = R.drawable.service_note_icon
            this["1004"] = R.drawable.service_wechat_icon
            this["1005"] = R.drawable.service_audio_icon
            this["1006"] = R.drawable.service_more_icon
            this["1008"] = R.drawable.service_file_manager_icon
            this["1009"] = R.drawable.service_file_insurance_icon
            this["1010"] = R.drawable.service_document_icon
            this["1012"] = R.drawable.service_application_icon
            this["1014"] = R.drawable.service_item_pic_edit
            //种子
            this["1011"] = R.drawable.service_seed_icon
            //电子文档编辑
            this["1013"] = R.drawable.service_document_eidt_icon
            //小说
            this["1016"] = R.drawable.service_novel_icon
            //打印店
            this["1015"] = R.drawable.print_shop
            //网盘实验室
            this["1017"] = R.drawable.netdisk_laboratory
        }
    }

    //获取频道对应的图标
    fun getImageIdByChannelCode(channelCode: String): Int {
        // Codes missing from the table, such as "1007", give -1, so callers must check before
        // using the result as a resource id.
        val imageId = imageIdMap[channelCode] ?: -1
        return imageId
    }

    /**
     * 特殊频道列表
     */
    @SuppressLint("NEW_STATIC_VARIABLE")
    var specialChannelCodes: List<String> = object : ArrayList<String>() {
        init {
            add("1001")
            add("1002")
            add("1006")
        }
    }
        /**
         * Only this object can replace the list; its codes become item type 13 when more than one
         * type is requested.
         */
        private set

    /**
     * Function reference that loadChannelList calls to merge stored and mispan configs.
     */
    @SuppressLint("NEW_STATIC_VARIABLE")
    private val mergeFunction = ::mergeChannelLists

    @Retention(AnnotationRetention.SOURCE)
    annotation class ChannelItemType

    /**
     * Parses with Gson into ChannelConfig; it is used on both the asset text and the stored
     * preference string.
     */
    private fun parseServiceChannelConfig(configString: String?) = Gson().fromJson<ChannelConfig>(configString,
            object : TypeToken<ChannelConfig>() {}.type)


    // 加载assets文件
    private fun loadAssetsFile(fileName: String): String? {
        // The stream is closed in finally on both success and failure; an IOException is logged
        // and the method returns null.
        var streamReader: InputStream? = null
        try {
            streamReader = NetDiskApplication.getInstance().applicationContext.assets.open(fileName)
            return StreamUtils.streamToString(streamReader)
        } catch (ioe: IOException) {
            e("loadAssetsFile exception")
        } finally {
            streamReader?.let {
                FileUtils.IoUtils.closeIO(it)
            }
        }
        return null
    }


    // 加载服务tab配置文件
    private fun loadChannelList(): List<Channel> {
        // The mispan config is read fresh on every load and is needed on both branches below.
        val mispanConfig = ChannelConfig(ServerConfigKey.getConfigString(
                ServerConfigKey.ConfigType.SERVICE_CHANNEL_CONFIG))
        // A stored string that is null or empty counts as no stored config.
        val localConfigStr = ConfigPreferences.getInstance().getString("service_channel_new_config", null)
        if (localConfigStr.isNullOrEmpty()) {
            // 本地无保存的配置时，米盘配置有效则用米盘配置，否则加载assets默认配置
            val mispanList = mispanConfig.list
            val mispanVersion = mispanConfig.versionCode
            // The mispan config is used only when both its list and its version are non-empty;
            // otherwise the asset defaults apply.
            if (mispanList.isNullOrEmpty() || mispanVersion.isNullOrEmpty()) {
                val localConfig = parseServiceChannelConfig(loadAssetsFile("service_channel.json"))
                ServiceChannelConfig.versionCode = localConfig.versionCode
                return localConfig.list
            } else {
                ServiceChannelConfig.versionCode = mispanVersion
                // Null entries from the mispan list are dropped.
                return mispanList.asSequence().filter { it != null }.toArrayList()
            }
        } else {
            // 本地有保存的配置时，与米盘配置合并
            val localConfig = parseServiceChannelConfig(localConfigStr)
            return mergeFunction(mispanConfig, localConfig)
        }
    }

    /**
     * Filtering keeps channels whose itemType was requested, and drops code "1006" unless exactly
     * one type was requested. For example, with types (6, 9), a "1006" channel is removed. A
     * "1002" channel of type 6 is kept and mapped to 13 because it is a special code. With the
     * single type (6), every kept channel becomes type 10.
     */
    fun getServiceChannelConfigList(@ChannelItemType vararg itemTypes: Int): List<CommonCardInfo> {
        val configList = loadChannelList()
        return configList.asSequence().filter {
            val condition1 = itemTypes.contains(it.itemType)
            val condition2 = it.channelCode != "1006" || itemTypes.size == 1
            condition1 && condition2
        }.map {
            val realItemType = when {
                itemTypes.size == 1 -> 10
                specialChannelCodes.contains(it.channelCode) -> 13
                else -> it.itemType
            }
            return@map CommonCardInfo(realItemType, it)
        }.toArrayList()
    }


    /**
     * 将米盘下发的配置与本地配置进行合并
     *
     * @param mispanConfig 米盘服务器下发的配置
     * @param localConfig  本地保存的配置
     */
    private fun mergeChannelLists(mispanConfig: ChannelConfig, localConfig: ChannelConfig): List<Channel> {
        // Both paths that keep the stored list go through here, so versionCode takes the stored
        // version on those paths.
        fun finallyList(list: MutableList<Channel>): MutableList<Channel> {
            ServiceChannelConfig.versionCode = localConfig.versionCode
            return list
        }

        // 参数校验部分
        val mispanList = mispanConfig.list
        // An empty mispan list keeps the stored list without comparing versions.
        if (mispanList.isNullOrEmpty()) {
            return finallyList(localConfig.list)
        }

        // 版本号校验部分，版本号无法解析时按本地版本处理
        val localVersion = localConfig.versionCode
        val mispanVersion = mispanConfig.versionCode
        // Segments are compared in order and the first that differs decides, a missing mispan
        // segment counting as 0; e.g. local "10.0.30" against mispan "10.1.0" gives false at index 1. A null
        // mispan version or a NumberFormatException leaves true, so the local list is kept.
        val localIsHigher = mispanVersion?.let { newVersion ->
            try {
                val mispanVersionArr = newVersion.split(".")
                localVersion.split(".").forEachIndexed { index, strValue ->
                    val localValue = strValue.toInt()
                    val mispanValue = mispanVersionArr.getOrNull(index)?.toInt() ?: 0
                    if (localValue > mispanValue) {
                        return@let true
                    }
                    if (localValue < mispanValue) {
                        return@let false
                    }
                }
            } catch (nfe: NumberFormatException) {
            }
            // Reached when every local segment matches, for example "10.0" against "10.0.1", or
            // when parsing fails. So equal or shorter-but-matching versions keep the stored list.
            return@let true
        } ?: true
        if (localIsHigher) {
            return finallyList(localConfig.list)
        }

        // 米盘配置版本更高，合并米盘下发的配置
        this.versionCode = mispanConfig.versionCode
        return mergeLocalAndMispan(localConfig, mispanConfig, mispanList)
    }

    private fun mergeLocalAndMispan(localConfig: ChannelConfig,
                                    mispanConfig: ChannelConfig,
                                    mispanList: List<Channel>): MutableList<Channel> {
        // 1、本地配置中米盘也存在的频道作为基本频道列表，保持本地的频道顺序
        val resultList = localConfig.list.filter { localChannel ->
            mispanList.any { mispanChannel ->
                mispanChannel?.channelCode == localChannel.channelCode
            }
        }.toMutableList()
        // 2、端上和米盘都存在的频道，能力项字段以mispan为准，本地不参与定义
        resultList.forEach { localChannel ->
            mispanList.filter { mispanChannel ->
                mispanChannel?.channelCode == localChannel.channelCode
            }.forEach { mispanChannel ->
                localChannel.deeplink = mispanChannel.deeplink
                // Only deeplink, extras, iconUrl and title are taken from mispan; itemType and the
                // stored order stay. If mispan repeats a code, its last entry wins.
                localChannel.extras = mispanChannel.extras
                localChannel.iconUrl = mispanChannel.iconUrl
                localChannel.title = mispanChannel.title
            }
        }
        // 3、端上无但米盘有的频道
        val mispanSupplementaryChannel = mispanList.filter { mispanChannel ->
            mispanChannel != null && resultList.none { it?.channelCode == mispanChannel?.channelCode }
        }
        mispanSupplementaryChannel?.forEach { channel ->
            if (channel.itemType == 6) {
                // The count is taken again for each channel, so channels inserted earlier in this
                // loop count toward the limit. For example, with 5 type-6 channels and two new
                // ones, the first is inserted and the second falls through to become type 9.
                val commonChannelNum = resultList.count { it.itemType == 6 }
                // 4、普通频道数量少于6个时才可以新增
                if (commonChannelNum < 6) {
                    // 插入到最后一个1006频道之前
                    val operationsTabIndex = resultList.indexOfLast {
                        it.channelCode == "1006"
                    }
                    // The new channel goes just before the last 1006 entry, which moves that entry
                    // back one place, or at the end when there is no 1006 entry.
                    resultList.add(if (operationsTabIndex >= 0) operationsTabIndex else resultList.size, channel)
                    return@forEach
                }
            }
            // 5、其余频道，itemType强制指定，追加到列表末尾
            channel.itemType = 9
            resultList.add(channel)
        }
        return resultList
    }

}
