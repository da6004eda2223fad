/*
 * Serializable value holding a hint text and a search type, which can be read from outside but
 * only set inside the class.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import java.io.Serializable

class SearchBoxInfo(
        mHintText : String,
        mSearchTypeParam : Int
) : Serializable {

    var mHintText:String = mHintText
        private set


    var mSearchType:Int = mSearchTypeParam
        private set
}
