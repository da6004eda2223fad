/*
 * Sends a book's reading progress to the server as a background job and tells an optional
 * ResultReceiver whether the call succeeded. performExecute calls NovelApi.updateReadingProcess
 * with the bduss and uid given to the constructor. Each of the listed checked exceptions is logged
 * under novel_tag and leaves the response null, so none of them escapes the job. Only a non-null
 * response whose errno is 0 produces result code 1. A nonzero errno and every caught failure
 * produce code 2, and no Bundle is attached in either case.
 */
package com.baidu.netdisk.bdreader.api.progress

import android.os.Build
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.bdreader.api.response.UpdateNovelReadingProcessResponse
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

/**
 * 上报小说阅读进度
 */
internal class UpdateNovelReadingProcessJob(private val receiver: ResultReceiver?, private val bduss: String,
        private val uid: String, private val bookId: String,
        private val readingProcess: String) : BaseJob2("UpdateNovelReadingProcessJob") {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        // Every catch block below sets this to null, so one null check after the try covers all
        // failure paths.
        var updateNovelReadingProcessResponse: UpdateNovelReadingProcessResponse?
        try {
            // A new NovelApi is built on each run from the constructor's bduss and uid. No catch
            // block rethrows, so the job ends normally after any of these failures.
            updateNovelReadingProcessResponse = NovelApi(bduss, uid).updateReadingProcess(bookId, readingProcess)
        } catch (e: KeyManagementException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        } catch (e: UnrecoverableKeyException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        } catch (e: KeyStoreException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        } catch (e: JSONException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        } catch (e: IOException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        } catch (e: RemoteException) {
            updateNovelReadingProcessResponse = null
            Logger2.e("novel_tag", e.message, e)
        }

        // 结果码：1 表示上报成功，2 表示上报失败
        if (updateNovelReadingProcessResponse != null && updateNovelReadingProcessResponse.errno == 0) {
            Logger2.d("novel_tag", "updateNovelReadingProcessResponse $updateNovelReadingProcessResponse")
            // receiver is nullable. With no receiver, the result shows up only in the debug log.
            receiver?.send(1, null)
            Logger2.d("novel_tag", "updateNovelReadingProcessResponse SUCCESS")
        } else {
            receiver?.send(2, null)
        }
    }
}
