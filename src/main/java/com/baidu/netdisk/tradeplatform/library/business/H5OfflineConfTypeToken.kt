package com.baidu.netdisk.tradeplatform.library.business

import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.google.gson.reflect.TypeToken

/**
 * JSON解析
 */
class H5OfflineConfTypeToken : TypeToken<H5OfflineConf>()
