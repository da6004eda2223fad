/*
 * Removes books from the cloud shelf and then, once the server accepts, from the local shelf
 * table, sending 1 or 2 to an optional ResultReceiver. performExecute sends bookList through
 * NovelApi.removeNovelFromShelf and logs any of the seven caught checked exceptions. On errno 0 it
 * parses the same bookList string with fastjson to get the ids to delete locally. Local rows are
 * changed only after the server reports success.
 */
package com.baidu.netdisk.bdreader.api.progress

import android.os.Build
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.alibaba.fastjson.JSON
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.response.RemoveNovelFromShelfResponse
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import org.json.JSONException

class RemoveNovelFromShelfJob(
    private val receiver: ResultReceiver?,
    private val bduss: String,
    private val uid: String,
    private val bookList: String
) : BaseJob2("RemoveNovelFromShelfJob") {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        // Left null when an exception is caught, and the errno check below treats that as failure.
        var removeNovelFromShelfResponse: RemoveNovelFromShelfResponse? = null
        try {
            removeNovelFromShelfResponse =
                    NovelApi(bduss, uid).removeNovelFromShelf(bookList)
        } catch (e: KeyManagementException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: UnrecoverableKeyException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: KeyStoreException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: JSONException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: IOException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: RemoteException) {
            Logger2.e("novel_tag", e.message, e)
        }

        if (removeNovelFromShelfResponse?.errno == 0) {
            //执行删除书籍操作
            val jaBookList = JSON.parseArray(bookList)
            val deleteBookList = ArrayList<String>()
            for (jaBook in jaBookList) {
                // Each element is turned to text with toString, so ["a","b"] gives a and b, and a
                // numeric id 12 becomes "12".
                deleteBookList.add(jaBook.toString())
            }

            val dbHelper = NovelShelfDbHelper()
            // Which rows match these ids is decided inside deleteCloudNovelFromShelf.
            dbHelper.deleteCloudNovelFromShelf(deleteBookList)

            Logger2.d("novel_tag", "removeNovelFromShelfResponse SUCCESS")
            receiver?.send(1, null)
            Logger2.d("novel_tag", "removeNovelFromShelfResponse " + removeNovelFromShelfResponse)
        } else {
            receiver?.send(2, null)
        }
    }
}
