/*
 * A click callback for a recommended product in a popup. It calls action on the clicked product
 * with 4, and on that callback switches the popup's button to a success state. The new button
 * plays the item when recommend.type is 1 or 2, otherwise opens its detail, then dismisses the
 * dialog. The dialog sits in a Ref.ObjectRef so it can be assigned after this handler is created.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import com.baidu.netdisk.tradeplatform.library.view.dialog.CloseButtonDialog
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct
import com.baidu.netdisk.tradeplatform.recommend.view.PopupRecommendView

import kotlin.jvm.internal.Ref

internal class RecommendProductClickHandler(
        private val activity: FeedActivity,
        private val recommendView: PopupRecommendView,
        private val recommend: RecommendProduct,
        private val dialog: Ref.ObjectRef<CloseButtonDialog?>
) : (RecommendProduct) -> Unit {

    override fun invoke(product: RecommendProduct) {
        product.action(activity, 4, {
            recommendView.updateSuccessButton(recommend, action = {
                if (recommend.type?.equals(2) == true) {
                    it.play(activity = activity)
                } else if (recommend.type?.equals(1) == true) {
                    it.play(activity = activity)
                } else {
                    it.goDetail(activity = activity)
                }
                dialog.element?.dismiss()
            })
        })
    }
}
