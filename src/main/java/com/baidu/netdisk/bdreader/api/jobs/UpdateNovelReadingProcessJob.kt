/*
 * Sends one book's reading progress to NovelApi and reports the result through an optional
 * ResultReceiver. It sends code 1 when the server answers errno 0 and code 2 otherwise, with no
 * data in either case. Nothing is written to the local database; the job only passes on the
 * server's result.
 */
package com.baidu.netdisk.bdreader.api.jobs

import android.os.Build
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.response.UpdateNovelReadingProcessResponse
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import org.json.JSONException

public class UpdateNovelReadingProcessJob(private val receiver: ResultReceiver?, private val bduss: String, private val uid: String, private val bookId: String, private val readingProcess: String) : BaseJob("UpdateNovelReadingProcessJob") {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        // Left null when one of the caught exceptions is thrown, so those failures reach the code
        // 2 branch. Exceptions outside the catch list propagate and no code is sent.
        var updateNovelReadingProcessResponse : UpdateNovelReadingProcessResponse? = null
        try {
            // get response for request.
            updateNovelReadingProcessResponse = NovelApi(bduss, uid).updateReadingProcess(bookId, readingProcess);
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
        // The null check comes first, so errno is read only from a real response.
        if (null != updateNovelReadingProcessResponse && updateNovelReadingProcessResponse.errno == 0) {
            // The response is logged before the receiver is notified, and the success message is
            // logged after it.
            Logger2.d("novel_tag", ("updateNovelReadingProcessResponse " + updateNovelReadingProcessResponse))
            if (receiver != null)
                receiver.send(1, null);
            Logger2.d("novel_tag", "updateNovelReadingProcessResponse SUCCESS");
        } else {
            if (receiver != null)
                receiver.send(2, null);
        }
    }
}
