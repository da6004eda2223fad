/*
 * Fetches the playlists for a batch of audio files in one request and splits the response into one
 * cached playlist per file. The constructor turns the path-to-md5 map into a single URL.
 * performExecute downloads the whole response into a temporary file, then restoreM3u8Files reads
 * it line by line. Each playlist section whose path has an md5 is written to a cache file named
 * from that md5 and registered with the cache, and its first segment is queued for preload. The
 * temporary file and any half-written playlist are deleted afterwards.
 */
package com.baidu.netdisk.preload.audio2;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.AudioCacheCaller;
import com.baidu.netdisk.preload.media.PreloadJob;
import com.baidu.netdisk.transfer.util.M3u8UrlBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AudioM3u8PreloadJob extends PreloadJob {

    private static String TAG = "AudioM3u8PreloadJob";

    /**
     * 预加载url
     */
    private String mPreloadUrl;

    /**
     * 预览视频path, md5
     */
    private ArrayMap<String, String> mPathMd5Map;

    /**
     * 下载的临时m3u8文件完整路径
     */
    private String mTempM3u8Path;

    /**
     * The map is kept as given, not copied, and the URL is built once here, so later changes to
     * the map alter which sections restoreM3u8Files accepts but not what is requested.
     */
    public AudioM3u8PreloadJob(Context context, ArrayMap<String, String> pathMd5Map) {
        super(TAG);
        mPathMd5Map = pathMd5Map;
        generatePreloadUrl();
        // Every job uses this same temporary name, which is why each download starts by deleting
        // it.
        mTempM3u8Path = AudioCacheCaller.getAudioDefaultCachePath() + "temp.bn";
    }

    /**
     * 生成预览url
     */
    private void generatePreloadUrl() {
        // With an empty map no URL is built and mPreloadUrl stays null.
        if (mPathMd5Map.isEmpty()) {
            mPreloadUrl = null;
            return;
        }
        // All paths go into one URL, so a single response carries the playlists of every file in
        // the map.
        List<String> pathList = new ArrayList<>(mPathMd5Map.keySet());
        mPreloadUrl = M3u8UrlBuilder.buildUrl(M3u8UrlBuilder.getAccountInfo(), pathList);

        Logger2.d(TAG, "generatePreloadUrl mPreloadUrl:" + mPreloadUrl);
        Logger2.d("AudioPreloadTag", "generatePreloadUrl mPreloadUrl:" + mPreloadUrl);
    }

    @Override
    protected void performExecute() throws Exception {
        downloadM3u8();
    }

    /**
     * 下载m3u8文件
     */
    private void downloadM3u8() {
        Logger2.d(TAG, "url:" + mPreloadUrl);
        Logger2.d("AudioPreloadTag", "url:" + mPreloadUrl);

        // If the download throws, the split is skipped; IOExceptions during the split are handled
        // inside restoreM3u8Files.
        try {
            downloadM3u8File(mPreloadUrl);
            restoreM3u8Files();
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 下载m3u8的url，完整文件
     *
     * @param url m3u8的url，可以批量下载
     */
    private void downloadM3u8File(String url) throws IOException {
        HttpURLConnection conn = null;
        BufferedInputStream is = null;
        RandomAccessFile raf = null;

        try {
            // Deleting the leftover temporary file first means a failed or non-200 request leaves
            // no file, so restoreM3u8Files returns at once instead of parsing stale data.
            new File(mTempM3u8Path).delete();
            conn = openConnection(url, false, 0, 0);

            // A null connection ends the download with nothing written.
            if (conn == null) {
                return;
            }

            // Retrieve the response code.
            final int responseCode = conn.getResponseCode();

            Logger2.d(TAG, "response code:" + responseCode);

            // Only a 200 response writes the body; any other code goes straight to cleanup with no
            // temporary file present.
            switch (responseCode) {

                case HttpURLConnection.HTTP_OK:
                    is = new BufferedInputStream(conn.getInputStream());
                    raf = new RandomAccessFile(mTempM3u8Path, "rw");
                    transferTempM3u8Data(raf, is);
                    // Closed here so the file is complete before it is read; the finally block
                    // closes it again in case an exception skipped this line.
                    raf.close();
                    Logger2.i(TAG, "transferM3u8Data done");
                    break;
            }
        } finally {
            Logger2.i(TAG, "get finally.");
            if (raf != null) {
                raf.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 读取临时m3u8文件，并把单个m3u8文件单独保存到文件存储
     */
    private void restoreM3u8Files() {
        File file = new File(mTempM3u8Path);
        if (!file.exists()) {
            return;
        }

        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            Logger2.e(TAG, e.getMessage(), e);
            return;
        }

        String line;
        File m3u8File = null;
        String path = null;
        // Reset at each #EXTM3U and set at #EXT-X-ENDLIST; the finally block uses it to delete the
        // last opened playlist if it never reached its end.
        boolean complete = false;
        // False while lines belong to a skipped or finished section; the next #EXTM3U turns it
        // back on.
        boolean isLineM3u8 = true;

        FileWriter fos = null;
        BufferedWriter bw = null;

        AudioPreLoadHelper helper = new AudioPreLoadHelper();
        // Holds the header lines read before a #PATH line, including #EXTM3U itself, because the
        // target file is only known once #PATH arrives.
        ArrayList<String> extinfList = new ArrayList<String>();

        try {
            // For input #EXTM3U, #EXT-X-VERSION:3, #PATH:/a.mp3, #EXTINF line, segment,
            // #EXT-X-ENDLIST, the first two lines are buffered, #PATH opens the file for /a.mp3
            // and writes them, the rest is copied through #EXT-X-ENDLIST, and the #PATH line
            // itself is never written.
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#EXTM3U")) {
                    isLineM3u8 = true;
                    complete = false;
                }

                // 跳过的或已解析完成的m3u8文件，忽略其后的行直到下一个文件开头
                if (!isLineM3u8) {
                    continue;
                }

                if (line.startsWith("#PATH")) {
                    // 保存文件的路径
                    path = line.split(":", 2)[1];

                    Logger2.d(TAG, "path: " + path);
                    // A path not in the map, or mapped to an empty md5, drops the buffered header
                    // and ignores the whole section.
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mPathMd5Map.get(path))) {
                        Logger2.d(TAG, "path 或 md5不存在，跳过当前文件m3u8解析");
                        Logger2.d("AudioPreloadTag", "path 或 md5不存在，跳过当前文件m3u8解析");
                        extinfList.clear();
                        isLineM3u8 = false;
                        path = null;
                        continue;
                    }

                    // 当前文件处于非播放状态才存储
                    if (AudioCacheCaller.isAllowWriteM3u8(mPathMd5Map.get(path))) {
                        String cacheName = AudioCacheCaller.getM3u8CacheKey(mPathMd5Map.get(path));

                        Logger2.d(TAG, "cacheName:" + cacheName);
                        Logger2.d("AudioPreloadTag", "cacheName:" + cacheName);

                        m3u8File = new File(AudioCacheCaller.getAudioDefaultCachePath() + cacheName);

                        // The cache entry is removed before the file is rewritten and is only
                        // added back by putM3u8File once the section ends.
                        AudioCacheCaller.removeM3u8FromMap(m3u8File);
                        m3u8File.setLastModified(System.currentTimeMillis());

                        // Opening with append false truncates any earlier copy of this playlist.
                        fos = new FileWriter(m3u8File, false);
                        bw = new BufferedWriter(fos);

                        // 存储文本
                        for (String line1 : extinfList) {
                            bw.write(line1);
                            bw.write("\n");
                        }
                        bw.flush();
                        extinfList.clear();
                        continue;
                    } else {
                        Logger2.d(TAG, "当前正在线播放该视频，跳过缓存该m3u8文件，视频sdk会缓存");
                        Logger2.d("AudioPreloadTag", "当前正在线播放该视频，跳过缓存该m3u8文件，视频sdk会缓存");
                    }
                    // When writing is not allowed the section is ignored the same way as an
                    // unknown path.
                    extinfList.clear();
                    isLineM3u8 = false;
                    path = null;
                    continue;
                }

                // Until a #PATH line picks the target file, lines go into the buffer.
                if (TextUtils.isEmpty(path)) {
                    // 新增存储
                    extinfList.add(line);
                    continue;
                }

                if (bw != null) {
                    bw.write(line);
                    bw.write("\n");
                    bw.flush();
                }

                // Only at this end marker is the file handed to the cache and its first segment
                // queued, so a cut-off download never registers a partial playlist.
                if (line.startsWith("#EXT-X-ENDLIST")) {
                    Logger2.d(TAG, "解析完成一个文件");
                    Logger2.d("AudioPreloadTag", "解析完成一个文件");
                    complete = true;

                    // 文件保存完毕 通知缓存模块
                    AudioCacheCaller.putM3u8File(m3u8File);

                    // 添加首个ts预加载任务
                    helper.addFirstTsPreloadTask(BaseApplication.getContext(), new ImageRequest(path, mPathMd5Map.get(path)));

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (bw != null) {
                            bw.close();
                        }
                    } catch (IOException e) {
                        Logger2.e(TAG, e.getMessage(), e);
                    }
                    // Clearing m3u8File keeps the finally block from deleting this finished file.
                    isLineM3u8 = false;
                    m3u8File = null;
                    path = null;
                }
            }
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } finally {
            // 不完整或者出现异常 删除该文件
            if (!complete && m3u8File != null) {
                m3u8File.delete();
            }

            try {
                br.close();
                if (fos != null) {
                    fos.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                Logger2.e(TAG, e.getMessage(), e);
            }

            // 删除临时文件
            file.delete();
        }

        Logger2.d(TAG, "完成m3u8文件还原");
        Logger2.d("AudioPreloadTag", "完成m3u8文件还原");
    }
}
