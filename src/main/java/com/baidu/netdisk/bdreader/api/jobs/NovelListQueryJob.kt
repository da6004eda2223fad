/*
 * Downloads the user's cloud shelf from NovelApi one page at a time, starting at page 1, and
 * writes books to the local shelf through NovelShelfDbHelper after each page. The loop stops when
 * has_more is not 1, when a response is null or has a non-zero errno, or when any exception is
 * thrown. Only the first of these sets finished. The optional ResultReceiver then gets code 1 for
 * a complete download or code 2 otherwise, with no data in either case.
 */
package com.baidu.netdisk.bdreader.api.jobs

import android.os.Build
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.model.Book
import com.baidu.netdisk.bdreader.api.response.NovelListQueryResponse
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.job.BaseJob
import java.util.ArrayList

public class NovelListQueryJob(private val receiver: ResultReceiver?, private val bduss: String, private val uid: String, private val needMeta: Int) : BaseJob("NovelListQueryJob") {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        var novelListQueryResponse : NovelListQueryResponse? = null;
        var hasMore : Boolean = false;
        var finished : Boolean = false;
        val bookList : MutableList<Book> = ArrayList<Book>()
        var page : Int = 1;

        // fetch page by page until the server reports no more books
        while (true) {
            try {
                novelListQueryResponse = NovelApi(bduss, uid).queryNovelList(needMeta, page)

                if (null != novelListQueryResponse && novelListQueryResponse.errno == 0) {
                    // Only has_more == 1 asks for another page; any other value ends the loop once
                    // this page is stored.
                    hasMore = (novelListQueryResponse.has_more == 1)
                    bookList.addAll(novelListQueryResponse.books)

                    val novelTasks : MutableList<NovelListItem> = ArrayList()
                    for (book : Book in bookList) {
                        val novelTask : NovelListItem = NovelListItem()
                        novelTasks.add(novelTask.parseFromBook(book))
                    }

                    val dao : NovelShelfDbHelper = NovelShelfDbHelper()
                    // bookList holds every page fetched so far, so each pass converts all of them,
                    // not only the newest page, and passes them with the flag set to true.
                    dao.insertNovelsToShelf(novelTasks, true);

                    page++;
                    if (!hasMore) {
                        finished = true
                        break;
                    }
                } else {
                    break
                }
            } catch (e: Exception) {
                Logger2.e("novel_tag", e.message, e)
                break
            }
        }
        Logger2.d("novel_tag", "novelListQueryResponse " + novelListQueryResponse)

        // Pages stored before a failure stay in the database; the receiver still gets code 2.
        if (!finished) {
            if (receiver != null) {
                receiver.send(2, null)
            }
            return
        }

        Logger2.d("novel_tag", ("" + "list size : " + bookList.size))
        Logger2.d("novel_tag", "novelListQueryResponse SUCCESS")

        if (receiver != null) {
            receiver.send(1, null)
        }
    }
}
