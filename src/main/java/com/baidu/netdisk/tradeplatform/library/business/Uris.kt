package com.baidu.netdisk.tradeplatform.library.business

import android.net.Uri
import com.baidu.netdisk.tradeplatform.library.Account

/**
 * 交易平台库的 uri 用于账号 [account]：库按当前登录账号（[Account.uid]）打开，所以 uri 本身即指向该账号的库
 */
operator fun Uri.invoke(account: Account): Uri = this
