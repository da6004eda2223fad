/*
 * Sends one add-to-shelf request to NovelApi and reports the result through an optional
 * ResultReceiver: code 1 with a bundle holding the response, or code 2 with no data. The listed
 * network, key-setup and JSON exceptions are logged and leave the response null, so each of them
 * ends in code 2. Any other exception propagates and no code is sent. When errno is 0, it notifies
 * content observers of the shelf list URI and stores the returned books locally through
 * NovelShelfDbHelper before it replies.
 */
package com.baidu.netdisk.bdreader.api.jobs

import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.model.Book
import com.baidu.netdisk.bdreader.api.response.AddNovelToShelfResponse
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.db.NovelServiceContract
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.util.ArrayList
import org.json.JSONException

/**
 * When receiver is null, the outcome is only logged. fileList, processList and novelType go to
 * NovelApi unchanged.
 */
public class AddNovelToShelfJob(private val receiver: ResultReceiver?, private val bduss: String, private val uid: String, private val fileList: String, private val processList: String?, private val novelType: Int) : BaseJob("AddNovelToShelfJob") {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        // Stays null if a caught exception is thrown, and the check below treats that the same as
        // a server error.
        var addNovelToShelfResponse: AddNovelToShelfResponse? = null
        try {
            // get response for request.
            addNovelToShelfResponse = NovelApi(bduss, uid).addNovelToShelf(fileList, processList, novelType)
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

        // errno 0 is the only success value; any other errno, or a null response, gives code 2.
        if (addNovelToShelfResponse != null && addNovelToShelfResponse.errno == 0) {
            Logger2.d("novel_tag", "addNovelToShelfResponse SUCCESS")
            // notify observers that the shelf changed
            BaseApplication.getInstance().getContentResolver().notifyChange(NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri(), null)

            // A successful response with no books list still sends code 2, after the change
            // notification above has already been sent.
            if (addNovelToShelfResponse.books != null) {
                val novelTasks : MutableList<NovelListItem> = ArrayList()
                for (book : Book in addNovelToShelfResponse.books) {
                    val novelTask : NovelListItem = NovelListItem()
                    // The value returned by parseFromBook is what gets stored, one item per Book.
                    novelTasks.add(novelTask.parseFromBook(book))
                }
                val dao : NovelShelfDbHelper = NovelShelfDbHelper()
                dao.insertNovelsToShelf(novelTasks);
                val bundle : Bundle = Bundle()
                // The whole response goes to the receiver under the key bdreader_add_shelf, so its
                // type must be Parcelable for this call to compile.
                bundle.putParcelable("bdreader_add_shelf", addNovelToShelfResponse)
                if (receiver != null)
                    receiver.send(1, bundle)
            } else {
                if (receiver != null)
                    receiver.send(2, null);
            }

            Logger2.d("novel_tag", ("addNovelToShelfResponse " + addNovelToShelfResponse))
        } else {
            if (receiver != null)
                receiver.send(2, null);
        }
    }
}
