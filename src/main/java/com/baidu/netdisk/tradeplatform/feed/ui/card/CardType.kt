/*
 * Integer codes for the kinds of feed card, plus an IntDef annotation that limits annotated Int
 * values to these codes.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.support.annotation.IntDef

class CardType {
    companion object {
        const val PRODUCT_TYPE = 1
        const val BANNER_TYPE = 3
        const val ENJOY_TYPE = 4
        const val PLACE_HOLDER_TYPE = 5

        const val TITLE_TYPE = 6

        /**
         * These reuse 1 and 2, so a value of 1 matches both PRODUCT_TYPE and TYPE_COMMON_ACCOUNT.
         */
        const val TYPE_COMMON_ACCOUNT = 1
        const val TYPE_STORE_OWNER_RECOMMEND = 2

    }

    /**
     * RUNTIME retention keeps the annotation readable through reflection as well as by lint.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(PRODUCT_TYPE, BANNER_TYPE, ENJOY_TYPE, PLACE_HOLDER_TYPE, TITLE_TYPE, TYPE_COMMON_ACCOUNT, TYPE_STORE_OWNER_RECOMMEND)
    annotation class CardTypeDef
}
