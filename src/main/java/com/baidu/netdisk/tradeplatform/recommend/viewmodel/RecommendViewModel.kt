/*
 * Asks the support service to fetch the recommendation slots again, passing true through. Nothing
 * is returned, and any update arrives elsewhere.
 */
package com.baidu.netdisk.tradeplatform.recommend.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.getService

/**
 * 运营推荐：页面回到前台时重新拉取推荐位，结果写入推荐库
 */
class RecommendViewModel(application: Application) : AndroidViewModel(application) {

    fun refreshRecommend() {
        ISupport::class.getService().recommend(getApplication(), true)
    }
}
