package com.baidu.netdisk.tradeplatform.privilege.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager

/**
 * 畅享会员：进入商城页面时刷新用户的畅享会员身份
 */
class VipObtainFreelyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 向服务端查询 VIP 特权；结果写入 Account 的畅享会员标记
     */
    fun queryVipEnjoyFreelyInfo(context: Context) {
        PrivilegeManager().queryVipPrivilegeInfo(context.applicationContext, null)
    }
}
