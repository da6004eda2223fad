/*
 * Copies the "type" int extra of a PurchasedActivity's launch intent into its tabPage field when
 * ARouter injects it.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the @Autowired fields of [PurchasedActivity]; ARouter finds this class by its name.
 */
class `PurchasedActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance()
                .navigation(SerializationService::class.java)

        val s = target as PurchasedActivity

        // If the extra is missing, the current tabPage, 0 by default, is kept.
        s.tabPage = s.intent.getIntExtra("type", s.tabPage)
    }
}
