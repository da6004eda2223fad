/*
 * Asks NovelApi to remove books from the cloud shelf. When the server answers errno 0, it deletes
 * the same ids from the local shelf through NovelShelfDbHelper and then sends code 1 to the
 * optional ResultReceiver. The listed network, key-setup and JSON exceptions are logged and leave
 * the response null. Like a non-zero errno, that gives code 2 with no local change. Exceptions
 * outside that list propagate and no code is sent.
 */
package com.baidu.netdisk.bdreader.api.jobs

import android.os.Build
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.response.RemoveNovelFromShelfResponse
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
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

class RemoveNovelFromShelfJob(private val receiver: ResultReceiver?, private val bduss: String, private val uid: String, private val boolList: String) : BaseJob("RemoveNovelFromShelfJob") {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        var removeNovelFromShelfResponse : RemoveNovelFromShelfResponse? = null
        try {
            // get response for request.
            removeNovelFromShelfResponse = NovelApi(bduss, uid).removeNovelFromShelf(boolList)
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
        // With the ?. operator, a null response compares as null rather than 0, so it goes to the
        // failure branch.
        if (removeNovelFromShelfResponse?.errno == 0) {
            val toBeDeletedNovel: MutableList<String> = ArrayList()
            // boolList is parsed with fastjson as a JSON array, and each element's toString
            // becomes an id to delete; for example ["a","b"] gives the ids a and b. This parse
            // runs only after the server has accepted the same string.
            val array = com.alibaba.fastjson.JSON.parseArray(boolList);
            for (novel_id in array)
                toBeDeletedNovel.add(novel_id.toString())
            val dao = NovelShelfDbHelper()
            // update novel list in db & ui.
            dao.deleteCloudNovelFromShelf(toBeDeletedNovel)
            Logger2.d("novel_tag", "removeNovelFromShelfResponse SUCCESS")
            if (receiver != null)
                receiver.send(1, null);
            Logger2.d("novel_tag", "removeNovelFromShelfResponse " + removeNovelFromShelfResponse)
        } else {
            if (receiver != null)
                receiver.send(2, null);
        }
    }
}
