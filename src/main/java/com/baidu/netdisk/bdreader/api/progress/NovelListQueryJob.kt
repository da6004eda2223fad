/*
 * Downloads the whole cloud shelf page by page and mirrors it into the local database, then sends
 * code 1 or 2 to an optional ResultReceiver. performExecute calls NovelApi.queryNovelList starting
 * at page 1 and appends each page's books to a running list. It writes the converted list through
 * NovelShelfDbHelper and moves to the next page while has_more is 1. Any exception or nonzero
 * errno stops the loop with success still false.
 */
package com.baidu.netdisk.bdreader.api.progress

import android.os.Build
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.model.Book
import com.baidu.netdisk.bdreader.api.response.NovelListQueryResponse
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.job.BaseJob2

class NovelListQueryJob(
    private val receiver: ResultReceiver?,
    private val bduss: String,
    private val uid: String,
    private val needMeta: Int
) : BaseJob2("NovelListQueryJob") {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        var novelListQueryResponse: NovelListQueryResponse? = null
        // Grows across pages, and each pass converts the whole list so far, not just the new page.
        // With two pages of 20 books each, the second insert receives 40 items.
        val books = ArrayList<Book>()
        var page = 1
        var success = false
        while (true) {
            try {
                novelListQueryResponse = NovelApi(bduss, uid).queryNovelList(needMeta, page)
                if (novelListQueryResponse?.errno == 0) {
                    books.addAll(novelListQueryResponse.books)

                    val novelItems = ArrayList<NovelListItem>()
                    for (book in books) {
                        val novelListItem = NovelListItem()
                        novelItems.add(novelListItem.parseFromBook(book))
                    }

                    val dbHelper = NovelShelfDbHelper()
                    // The flag true is passed on every page; what it does is decided inside
                    // NovelShelfDbHelper.
                    dbHelper.insertNovelsToShelf(novelItems, true)
                } else {
                    break
                }
            } catch (e: Exception) {
                Logger2.e("novel_tag", e.message, e)
                break
            }

            // Reached only after errno was 0, so the response is non-null here. A has_more of 1
            // fetches the next page; any other value ends the loop as a success.
            if (novelListQueryResponse!!.has_more == 1) {
                page++
            } else {
                success = true
                break
            }
        }
        Logger2.d("novel_tag", "novelListQueryResponse " + novelListQueryResponse)
        if (success) {
            Logger2.d("novel_tag", "list size : " + books.size)
            Logger2.d("novel_tag", "novelListQueryResponse SUCCESS")
            receiver?.send(1, null)
        } else {
            receiver?.send(2, null)
        }
    }
}
