package com.baidu.netdisk.tradeplatform.library.view

import android.support.v4.app.Fragment

/**
 * 交易平台 Fragment 的基类
 */
open class TradePlatformFragment : Fragment()
