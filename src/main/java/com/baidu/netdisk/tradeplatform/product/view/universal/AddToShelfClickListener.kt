/*
 * Handles a tap on the shelf button by sending the fragment's pid and its saved read percentage to
 * the novel shelf API. Once the API reports success, the same button is relabelled and rewired to
 * the fragment's remove-from-shelf listener.
 */
package com.baidu.netdisk.tradeplatform.product.view.universal

import android.text.TextUtils
import android.view.View
import com.baidu.netdisk.component.external.api.IBDNovelCallBack
import com.baidu.netdisk.component.external.api.NovelShelfFacade as NovelApi
import com.baidu.netdisk.component.external.api.OpenBookFacade as NovelReadProgress
import com.baidu.netdisk.tradeplatform.R
import com.google.gson.JsonArray
import org.json.JSONObject

/**
 * "加入书架"按钮点击事件。
 */
internal class AddToShelfClickListener(private val fragment: UniversalDetailsFragment)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        val pidList = JsonArray()
        pidList.add(fragment.pid)

        // A null or empty percentage falls back to "0", so a pid "123" with no progress is sent as
        // {"123":"0"}.
        var percentStr = NovelReadProgress.getReadPercent(fragment.pid)
        if (TextUtils.isEmpty(percentStr)) {
            percentStr = "0"
        }
        val progressMap = JSONObject()
        progressMap.put(fragment.pid, percentStr)

        NovelApi.addNovelToShelf(fragment.context, object : IBDNovelCallBack {
            // Only the add result matters here, so the remove callback is left empty.
            override fun onRemoveNovelFromShelf(result: Boolean) {

            }

            // On failure the button keeps its label and this listener.
            override fun onAddNovelToShelf(result: Boolean) {
                if (result) {
                    fragment.shelfOperationButton?.setText(R.string.remove_from_shelf)
                    fragment.shelfOperationButton?.setOnClickListener(fragment.onRemoveNovelListener)
                }
            }
        }, pidList.toString(), progressMap.toString(), 2)
    }
}
