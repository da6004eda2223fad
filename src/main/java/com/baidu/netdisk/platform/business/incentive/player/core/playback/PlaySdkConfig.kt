/*
 * Holds playsdk settings as a singleton. Its path, key and version fields are private and show up
 * only through toString. playerType can be read anywhere but is set only inside the object, and it
 * defaults to VAST_PLAYER.
 */
package com.baidu.netdisk.platform.business.incentive.player.core.playback

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore

/**
 * playsdk设置
 * soPath:playsdk 所在路径
 * soCorePath:playsdk core所在路径
 * ak:播放ak
 * version:app version
 */
@Tag("PlaySDK")
object PlaySdkConfig {
    private var soPath: String? = ""
    private var soCorePath: String? = ""
    private var accessKey: String? = ""
    private var version: String? = ""
    var playerType: PlayCore.PlayerType = PlayCore.PlayerType.VAST_PLAYER
        private set
    override fun toString(): String {
        return "soPath:$soPath,soCorePath:$soCorePath,ak:$accessKey,version:$version,ua:$version"
    }
}
