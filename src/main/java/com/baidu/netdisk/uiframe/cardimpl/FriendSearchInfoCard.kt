/*
 * Shows one friend search result. The card inflates the friend item layout and lets SearchCardView
 * find its views once per created view. Each bind passes the activity, the result and a page name.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.uiframe.card.BaseCard

class FriendSearchInfoCard : BaseCard() {

    private var searchCardView = SearchCardView()

    override fun layout(): Int {
        return R.layout.friend_search_info_item_layout
    }

    override fun onCreateView(convertView: View) {
        searchCardView.bindFriendViews(convertView)
    }

    override fun onBindView(cardInfo: Any, position: Int) {
        // The page name stays empty when the running data under "key_page_name" is missing or not
        // a String.
        var pageName = ""
        if (getRunningData("key_page_name") is String) {
            pageName = getRunningData("key_page_name") as String
        }
        searchCardView.bindFriendCard(container.activity, cardInfo, pageName)
    }

}
