/*
 * Turns each TABCategory in data into one pager page. Native tabs become a FeedListFragment and H5
 * tabs become a FeedWebFragment, and both get the tab url under KEY_SERVER_PATH. The page count
 * follows data.size. getPageTitle returns null, so this adapter supplies no tab titles.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel.TABCategory
import com.baidu.netdisk.tradeplatform.feed.ui.FeedListFragment
import com.baidu.netdisk.tradeplatform.feed.ui.FeedWebFragment

class FeedPagerAdapter(supportFragmentManager: FragmentManager) : FragmentPagerAdapter(supportFragmentManager) {
    var data: ArrayList<TABCategory> = ArrayList()
    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return null
    }

    private fun getFragment(position: Int): Fragment {
        // A position past the end of data, or a type that is neither NATIVE_PAGE nor H5_PAGE,
        // falls through to an empty Fragment instead of throwing.
        if (position < data.size) {
            val tabCategory = data[position]
            if (tabCategory.type == NATIVE_PAGE) {
                val fragment = FeedListFragment()
                val bundle = Bundle()
                bundle.putString("KEY_SERVER_PATH", tabCategory.url)
                // topicId is optional. When it is null, KEY_SERVER_QUERY is left out of the
                // bundle. Only native pages ever receive it.
                tabCategory.topicId?.let {
                    bundle.putInt("KEY_SERVER_QUERY", it)
                }
                fragment.arguments = bundle
                return fragment
            } else if (tabCategory.type == H5_PAGE) {
                val fragment = FeedWebFragment()
                val bundle = Bundle()
                bundle.putString("KEY_SERVER_PATH", tabCategory.url)
                fragment.arguments = bundle
                return fragment
            }
        }
        return Fragment()
    }
}
