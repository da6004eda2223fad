/*
 * Shows one group search result, delegating view lookup and binding to a SearchCardView held for
 * the card's lifetime.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.uiframe.card.BaseCard

class GroupSearchInfoCard : BaseCard() {

    private var searchCardView = SearchCardView()

    override fun layout(): Int {
        return R.layout.group_search_info_item_layout
    }

    override fun onCreateView(convertView: View) {
        searchCardView.bindGroupViews(convertView)
    }

    override fun onBindView(cardInfo: Any, position: Int) {
        searchCardView.bindGroupCard(container.activity, cardInfo)
    }

}
