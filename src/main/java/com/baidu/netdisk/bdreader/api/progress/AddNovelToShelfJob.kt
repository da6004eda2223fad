/*
 * Runs the add-to-shelf request as a background job and reports to an optional ResultReceiver,
 * with code 1 for success and 2 for failure. performExecute calls NovelApi.addNovelToShelf. On
 * errno 0 it notifies observers of the shelf list URI, converts the returned books to
 * NovelListItem rows, stores them with NovelShelfDbHelper and sends the response back in a Bundle.
 * Any of the seven caught checked exceptions is logged and leaves the response null, which leads
 * down the failure path.
 */
package com.baidu.netdisk.bdreader.api.progress

import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.response.AddNovelToShelfResponse
import com.baidu.netdisk.bdreader.db.NovelServiceContract
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import org.json.JSONException

class AddNovelToShelfJob(
    private val receiver: ResultReceiver?, private val bduss: String, private val uid: String,
    private val fileList: String, private val processList: String?, private val novelType: Int
) : BaseJob2("AddNovelToShelfJob") {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        // Stays null when the call throws, so the errno check below also covers the exception
        // case.
        var addNovelToShelfResponse: AddNovelToShelfResponse? = null
        try {
            addNovelToShelfResponse =
                    NovelApi(bduss, uid).addNovelToShelf(fileList, processList, novelType)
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

        // With the safe call a null response does not equal 0, so both a thrown exception and a
        // nonzero errno end in code 2.
        if (addNovelToShelfResponse?.errno == 0) {
            Logger2.d("novel_tag", "addNovelToShelfResponse SUCCESS")

            //通知书架数据变化
            val context = BaseApplication.getContext()
            // Observers are notified as soon as errno is 0, before the local rows are written and
            // even when books turns out to be null.
            context.contentResolver.notifyChange(NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri(), null)

            // An errno of 0 with no books list is still reported as code 2, and nothing is written
            // to the database.
            if (addNovelToShelfResponse.books != null) {
                val books = addNovelToShelfResponse.books
                val bookItems = ArrayList<NovelListItem>()
                for (book in books) {
                    val bookItem = NovelListItem()
                    bookItems.add(bookItem.parseFromBook(book))
                }

                //插入数据库
                val dbHelper = NovelShelfDbHelper()
                // Uses the single-argument insertNovelsToShelf, unlike the list query job, which
                // also passes true.
                dbHelper.insertNovelsToShelf(bookItems)

                val bundle = Bundle()
                // The whole response is stored under the key bdreader_add_shelf. putParcelable
                // requires AddNovelToShelfResponse to be Parcelable, and receivers read it back
                // that way.
                bundle.putParcelable("bdreader_add_shelf", addNovelToShelfResponse)
                receiver?.send(1, bundle)
            } else {
                receiver?.send(2, null)
            }

            Logger2.d("novel_tag", "addNovelToShelfResponse " + addNovelToShelfResponse)
        } else {
            receiver?.send(2, null)
        }
    }
}
