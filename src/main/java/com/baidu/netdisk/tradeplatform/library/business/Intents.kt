package com.baidu.netdisk.tradeplatform.library.business

import android.content.Intent
import android.os.Bundle
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.Device
import com.baidu.netdisk.tradeplatform.player.core.adapter.PlaySDK

/**
 * `intent - Device`: the init Intent's extras are taken into the singleton (each reads only the keys it
 * knows); returns the Intent so the next singleton can take its share.
 */
operator fun Intent.minus(device: Device): Intent = apply { device(extras ?: Bundle()) }

operator fun Intent.minus(app: App): Intent = apply { app(extras ?: Bundle()) }

operator fun Intent.minus(account: Account): Intent = apply { account(extras ?: Bundle()) }

operator fun Intent.minus(playSDK: PlaySDK): Intent = apply { playSDK(extras ?: Bundle()) }
