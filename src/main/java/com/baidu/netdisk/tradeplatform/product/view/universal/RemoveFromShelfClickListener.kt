/*
 * Removes the current product's novel from the shelf. The fragment pid is first mapped to a novel
 * id through a cursor query, and only a non-empty id is sent to the shelf API. On success, the
 * button switches back to adding.
 */
package com.baidu.netdisk.tradeplatform.product.view.universal

import android.database.Cursor
import android.text.TextUtils
import android.view.View
import com.baidu.netdisk.component.external.api.IBDNovelCallBack
import com.baidu.netdisk.component.external.api.NovelShelfFacade as NovelApi
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.R
import com.google.gson.JsonArray

/**
 * "从书架移除"按钮点击事件。
 */
internal class RemoveFromShelfClickListener(private val fragment: UniversalDetailsFragment) : View.OnClickListener {


    override fun onClick(view: View?) {
        var cursor: Cursor? = null
        var novelId = ""
        try {
            cursor = NovelApi.queryNovelByPid(fragment.pid)
            if (cursor != null) {
                // An empty cursor, or a result without a novel_id column, leaves novelId empty.
                if (cursor.moveToFirst() && cursor.getColumnIndex("novel_id") >= 0) {
                    novelId = cursor.getString(cursor.getColumnIndex("novel_id"))
                }
            }
        } catch (err: Exception) {
            // Errors are logged and swallowed, and the finally block still closes the cursor.
            e("parse novel id exception")
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }

        // With no id, the click does nothing and the button keeps its state.
        if (TextUtils.isEmpty(novelId)) {
            return
        }

        val novelIdList = JsonArray()
        novelIdList.add(novelId)

        NovelApi.removeNovelFromShelf(fragment.context, object : IBDNovelCallBack {
            override fun onAddNovelToShelf(result: Boolean) {
            }

            override fun onRemoveNovelFromShelf(result: Boolean) {
                if (result) {
                    fragment.shelfOperationButton?.setText(R.string.add_to_shelf)
                    // The button is rewired to the fragment's add listener, so the next tap adds
                    // the novel again.
                    fragment.shelfOperationButton?.setOnClickListener(fragment.onAddNovelListener)
                }
            }

        }, novelIdList.toString())
    }
}
