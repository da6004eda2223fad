/*
 * Downloads the HLS playlist for one product item into the audio cache, validates it, and on
 * success registers it and queues a preload of its first segment. performExecute calls
 * prepareData, which stores the signed streaming URL, cache key and target path in mDownloadUrl,
 * mM3u8CacheKey and mM3u8FileName. downloadM3u8 reads those fields, so it has to run after
 * prepareData. buildConnection returns only connections with a 2xx or 3xx status, and
 * downloadM3u8File writes the body only on 200. checkM3u8File then keeps the file only if it has a
 * line starting with "#EXTM3U" and a trailing line starting with "#EXT-X-ENDLIST"; otherwise it
 * deletes the file.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.text.TextUtils
import com.baidu.netdisk.component.external.api.AudioCacheApiHelper
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.CommonParametersInterceptor
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.player.media.MediaAntiSpam
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayHttpInstrument
import com.bralatec.library.objectpersistence.utils.DebugLog
import okhttp3.HttpUrl
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

/**
 * 功能描述：下载M3U8文件
 */
@Tag("AudioM3u8PreloadJob")
@Instrumented
class AudioM3u8PreloadJob(private val context: Context,
                          private var skuid: String,
                          private var pid: String,
                          private var owner: Boolean,
                          private val privilegeType: Int?,
                          private val pOrigin: String?): BaseJob("AudioM3u8PreloadJob"){

    /**
     * Stays null until prepareData runs; a null value makes buildConnection return null, so
     * nothing is downloaded.
     */
    private var mDownloadUrl: String? = null

    private fun getPlayM3u8Url(skuId: String, pid: String, isOwner: Boolean, privilegeType: Int?, porigin: String?):String {
        // The timestamp is in seconds and is signed together with pid and skuId, so the sign and
        // timestamp parameters always match.
        val timestamp = System.currentTimeMillis() / 1000
        val sign = MediaAntiSpam.getSign(pid, skuId, timestamp)
        // preview=0 for owners, and for free-access accounts when privilegeType is 1; anyone else
        // gets preview=1. For example, a non-owner with privilegeType 2 or null gets preview=1.
        val previewString = if(!isOwner && !(Account.isEnjoyFreelyUser() && privilegeType == 1)){
            "&preview=1"
        }else{
            "&preview=0"
        }
        // porigin and sign are appended only when non-empty; timestamp is always the last
        // parameter.
        val playUrl = (Server.host
                + "/pmall/file/streaming?pid=" + pid
                + "&sku_id=" + skuId
                + previewString
                + (if (!porigin.isNullOrEmpty()) "&porigin=$porigin" else "")
                + (if (!sign.isNullOrEmpty()) "&sign=$sign" else "")
                + "&timestamp=${timestamp}")

        // If okhttp cannot parse the URL, the raw URL is returned without the common query
        // parameters.
        val httpUrl = HttpUrl.parse(playUrl) ?: return playUrl
        //重新构建 url
        val newHttpUrlBuilder = httpUrl.newBuilder()
        //使用拦截器动态添加 common paramter
        val interceptor = CommonParametersInterceptor(null, null)
        //添加 common paramter
        interceptor.addCommonQueryParameters(newHttpUrlBuilder)
        return newHttpUrlBuilder.build().url().toString()
    }
    /**
     * 准备 Job需要的数据.
     */
    private fun prepareData(skuid: String, pid: String) {
        mDownloadUrl = getPlayM3u8Url(skuid, pid, owner, privilegeType, pOrigin)

        DebugLog.debug("mDownloadUrl——————$mDownloadUrl")

        // For example, pid "12" and skuid "34" give the key "12_34" and the file name
        // "12_34.m3u8".
        mM3u8CacheKey = pid + "_" + skuid
        val m3u8FileName = mM3u8CacheKey + ".m3u8"
        var dirPath = AudioCacheApiHelper.getAudioDefaultCachePath()
        val m3u8PrentDir = File(dirPath)
        if (!m3u8PrentDir.exists()) {
            m3u8PrentDir.mkdirs()
        }
        // The path is joined by plain concatenation, so it relies on the cache path ending with a
        // separator.
        mM3u8FileName = dirPath + m3u8FileName
        DebugLog.debug("缓存文件名——————$mM3u8FileName")
    }
    public override fun performExecute() {
        prepareData(skuid, pid)
        downloadM3u8()
    }
    /**
     * 访问url以下载m3u8文件
     */
    private fun downloadM3u8() {
        // Download errors are caught inside downloadM3u8File, so the check still runs; if nothing
        // was written, it checks whatever file already sits at that path, or returns early if none
        // exists.
        downloadM3u8File(mDownloadUrl)
        try {
            checkM3u8File()
        } catch (e: Exception) {
            DebugLog.error(e.message)
        }
    }
    /**
     * 根据url下载一个m3u8文件
     */
    private fun downloadM3u8File(downloadUrl: String?) {
        var connection: HttpURLConnection? = null
        var inputStream: BufferedInputStream? = null
        var bufferedOutputStream: BufferedOutputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            // Offset 0 means no Range header is sent, so the whole playlist is requested.
            connection = buildConnection(downloadUrl, 0)
            if (connection == null) {
                return
            }
            // Returning here still passes through the finally block, which disconnects the
            // connection.
            if (TextUtils.isEmpty(mM3u8FileName)) {
                return
            }
            val responseCode = connection.responseCode
            DebugLog.debug("response code:$responseCode")
            // buildConnection also accepts 206 and 3xx, but only a 200 body is written to the
            // file.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = BufferedInputStream(connection.inputStream)
                val file = File(mM3u8FileName)
                // The old cache entry is dropped before FileOutputStream truncates and rewrites
                // the file.
                AudioCacheApiHelper.removeM3u8FromMap(file)
                file.setLastModified(System.currentTimeMillis())
                fileOutputStream = FileOutputStream(file)
                bufferedOutputStream = BufferedOutputStream(fileOutputStream)
                DebugLog.debug("开始从输入流中读取数据")
                // 32 KiB chunks, each flushed immediately.
                val buf = ByteArray(32 * 1024)
                var read = inputStream.read(buf)
                while (read != -1) {
                    bufferedOutputStream.write(buf, 0, read)
                    bufferedOutputStream.flush()
                    read = inputStream.read(buf)
                }
                try {
                    fileOutputStream.close()
                    bufferedOutputStream.close()
                } catch (e: IOException) {
                    DebugLog.error(e.message)
                }
                DebugLog.debug("transferM3u8Data done")
            }
        } catch (e: Exception) {
            DebugLog.debug("IOException")
            DebugLog.error(e.message)
        } finally {
            DebugLog.debug("downloadM3u8File get finally.")
            try {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (connection != null) {
                    connection.disconnect()
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close()
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close()
                }
            } catch (e: Exception) {
                DebugLog.error(e.message)
            }
        }
    }
    /**
     * 连接的请求头的设置
     */
    private fun buildConnection(urlString: String?, startBytePos: Long): HttpURLConnection? {
        // A null URL, e.g. when prepareData has not run, yields no connection.
        if (urlString == null) {
            return null
        }
        var connection: HttpURLConnection? = null
        try {
            connection = XrayHttpInstrument.openConnection(URL(urlString).openConnection()) as HttpURLConnection
            connection.connectTimeout = 60 * 1000
            connection.readTimeout = 60 * 1000
            connection.setRequestProperty("Content-Transfer-Encoding", "binary")
            // Requesting identity encoding keeps the body uncompressed, so the bytes on disk are
            // the plain playlist text.
            connection.setRequestProperty("Accept-Encoding", "identity")
            // The account cookie and app user agent are attached only to URLs containing that
            // marker.
            if (urlString.contains("baidu")) {
                connection.setRequestProperty("Cookie", "BDUSS=" + Account.bduss + "; STOKEN=" + Account.stoken + ";")
                connection.setRequestProperty("User-Agent", App.ua)
            }
            // Positive offsets resume with a Range header, e.g. 1024 gives "bytes=1024-".
            if (startBytePos > 0) {
                connection.setRequestProperty("RANGE", "bytes=$startBytePos-")
            }
            // Reading responseCode sends the request, so connection failures surface here and land
            // in the catch block.
            DebugLog.debug(name + " " + urlString + " responseCode:" + connection.responseCode)
            val responseCode = connection.responseCode
            // Statuses 200 to 399 are returned; e.g. 404 disconnects and returns null.
            if (responseCode >= 200 && responseCode < 400) {
                return connection
            } else {
                connection.disconnect()
                return null
            }
        } catch (e: Exception) {
            w(e)
            if (connection != null) connection.disconnect()
            return null
        }

    }
    /**
     * 检验m3u8文件是否正确
     */
    private fun checkM3u8File() {
        if (TextUtils.isEmpty(mM3u8FileName)) {
            return
        }
        val m3u8File = File(mM3u8FileName)
        if (!m3u8File.exists()) {
            return
        }
        // The end check runs only after the head check passes; a failed head counts as a failed
        // file.
        var fileHeadCheckOk = checkFileHead(m3u8File, "#EXTM3U")
        val fileEndCheckOk: Boolean
        if (fileHeadCheckOk) {
            fileEndCheckOk = checkFileEnd(mM3u8FileName, "#EXT-X-ENDLIST")
        } else {
            fileEndCheckOk = false
        }
        DebugLog.debug("checkM3u8File finally")
        if (fileHeadCheckOk && fileEndCheckOk) {
            DebugLog.debug("m3u8文件校验，正确")
            AudioCacheApiHelper.putM3u8File(m3u8File)
            DebugLog.debug("添加一个ts下载任务")
            // The job hands the validated playlist to the cache, then queues a first-segment
            // preload under the same pid_skuid key.
            AudioCacheApiHelper.addFirstTsPreloadTask("", mM3u8CacheKey)
        } else {
            DebugLog.debug("m3u8文件校验，错误")
            // Invalid or truncated playlists are removed.
            m3u8File.delete()
        }
        DebugLog.debug("完成m3u8文件校验")
    }
    /**
     * Set by prepareData and read by downloadM3u8File and checkM3u8File.
     */
    private var mM3u8CacheKey: String? = null
    private var mM3u8FileName: String? = null
    /**
     * 检查文件中是否有以startTag开头的行
     */
    private fun checkFileHead(m3u8File: File, startTag: String): Boolean {
        val reader: BufferedReader
        var side: FileReader? = null
        var line: String?
        try {
            side = FileReader(m3u8File)
            reader = BufferedReader(side)
        } catch (e: Exception) {
            try {
                side?.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
                return false
            }
            DebugLog.error(e.message)
            return false
        }
        try {
            do {
                line = reader.readLine()
                if (line == null)
                    return false
            } while (!line.startsWith(startTag))
            DebugLog.debug("以\"#EXTM3U\"开头")
            return true
        } catch (e: Exception) {
            DebugLog.debug("IOException")
            DebugLog.error(e.message)
            return false
        } finally {
            try {
                reader.close()
                side?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    /**
     * 从文件末尾向前逐行查找以startTag开头的行，验证文件尾
     */
    private fun checkFileEnd(fileName: String?, startTag: String): Boolean {
        var raf: RandomAccessFile? = null
        var result = false

        try {
            raf = RandomAccessFile(fileName, "r")
            val len = raf.length()
            // A freshly opened RandomAccessFile starts at 0, so the scan covers indices len-1 down
            // to 0.
            val start = raf.filePointer
            var nextend = start + len - 1
            var line: String?
            raf.seek(nextend)
            var c: Int
            while (nextend > start) {
                c = raf.read()
                line = null
                if (c == '\n'.toInt() || c == '\r'.toInt()) {
                    line = raf.readLine()
                    if (line != null) {
                        // RandomAccessFile.readLine maps each byte to one char, so re-encoding as
                        // ISO-8859-1 and decoding as UTF-8 restores multi-byte text.
                        val bytes = line.toByteArray(Charset.forName("ISO-8859-1"))
                        line = String(bytes, Charsets.UTF_8)
                    } else {
                        DebugLog.debug("read line is null")
                    }
                    nextend--
                }
                nextend--
                raf.seek(nextend)
                // Index 0 has no preceding newline, so the first line is read here.
                if (nextend == 0L) {
                    line = raf.readLine()
                }
                if (null != line && line.startsWith(startTag)) {
                    DebugLog.debug("以\"#EXT-X-ENDLIST\"开头")
                    result = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                raf?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return result
    }
}
