package com.baidu.netdisk.ui.xpan.transmission

import android.os.Bundle
import android.view.View

/**
 * Base of the transfer assistant's pages (home and collect): once the page's view exists, initView
 * sets the views up and then initData starts loading.
 */
abstract class BaseTransAssistantFragment : BaseLoadingFragment() {

    open fun initView(view: View) {}

    open fun initData() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }
}
