/*
 * Preloads the first transport-stream segment of an m3u8 playlist into a local cache.
 * performExecute reads the playlist found through the request's MD5 and takes the byte range and
 * URL of its first segment. It derives a cache directory from that URL and downloads into 0.block
 * unless file.json already marks the cache complete. It then records in file.json how much of the
 * segment is cached and calls onConfigWritten. The cachePath field must be set by createCacheDir
 * before the block, check and config helpers run, and the validity, playlist path and cache root
 * come from overridable hooks that return false or null here.
 */
package com.baidu.netdisk.preload.media;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.preload.cache.CacheBlock;
import com.baidu.netdisk.preload.cache.CacheConfig;
import com.google.gson.Gson;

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

/**
 * 这个下载job的目标是视频或者音频在速转m3u8格式后,缓存第一个0.ts文件的所有数据
 */
public class MediaFirstTsDataDownloadJob extends PreloadJob {

    private static final String TAG = "MediaFirstTsDataDownloadJob";
    /**
     * Set by createCacheDir and always ending in a separator; openCacheBlockFile, needsDownload
     * and writeConfigFile append file names to it.
     */
    protected String cachePath;
    /**
     * Its mMd5 selects both the playlist file and the cache subdirectory.
     */
    protected ImageRequest downloadInfo;

    public MediaFirstTsDataDownloadJob(@NonNull ImageRequest downloadInfo, String jobTag) {
        super(jobTag);
        this.downloadInfo = downloadInfo;
    }

    /**
     * 解析m3u8文件中第一个ts文件的链接以及byterange的范围,
     * 下载到缓存目录下的0.block文件,然后生成缓存配置文件
     */
    @Override
    protected void performExecute() throws Exception {
        Logger2.d("AudioM3u8Preload", "MediaFirstTsDataDownloadJob执行");
        Logger2.d(TAG, "performExecute file path:" + downloadInfo.mPath + " md5:" + downloadInfo.mMd5);
        // The isM3u8Valid here returns false, so unless a subclass overrides it the job ends at
        // this point.
        if (!isM3u8Valid(downloadInfo.mMd5)) {
            Logger2.d(TAG, "m3u8文件已失效");
            return;
        }

        HttpURLConnection connection = null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        BufferedInputStream inputStream = null;
        RandomAccessFile cacheFile = null;
        // Stays 0 unless a 200 or 206 response is read, and the finally block writes a config only
        // when it is positive.
        int totalLength = 0;
        int startPosition = 0;
        int endPosition = 0;

        try {
            reader = new FileReader(getM3u8FilePath(downloadInfo.mMd5));
            bufferedReader = new BufferedReader(reader);
            String line = null;
            // Scanning stops at the first empty line or end of file, or at the first http/https
            // line, so only byte range tags before that URL count, and a later tag overwrites an
            // earlier one.
            while (!TextUtils.isEmpty(line = bufferedReader.readLine())) {
                // 先比较"#EXT-X-BYTERANGE"
                if (line.startsWith("#EXT-X-BYTERANGE")) {
                    line = line.substring(line.indexOf(":") + 1, line.length());
                    String[] split = line.split("@");
                    if (split.length > 1) {
                        // For "#EXT-X-BYTERANGE:1000@200" the part before "@" gives endPosition
                        // 1000 and the part after gives startPosition 200; without "@" both stay
                        // 0. A non-numeric part throws NumberFormatException, which none of the
                        // catch clauses handles.
                        endPosition = Integer.valueOf(split[0]);
                        startPosition = Integer.valueOf(split[1]);
                    }

                    continue;
                }

                // 判断是否是视频的地址,是的话退出循环
                if (line.startsWith("http://") || line.startsWith("https://")) {
                    break;
                }
            }

            // The loop exits only on an empty line, end of file or a URL, so an empty value here
            // means no segment URL was found.
            if (TextUtils.isEmpty(line)) {
                return;
            }

            // 解析缓存目录名
            String cacheName = parseTsCacheName(line);
            Logger2.d(TAG, "cache name:" + cacheName);
            // A null name means the URL had no "netdisk-videotran" segment or the following
            // segment had no "_".
            if (TextUtils.isEmpty(cacheName)) {
                return;
            }
            // cachePath must be set before needsDownload and openCacheBlockFile, which both build
            // paths from it.
            createCacheDir(cacheName);
            boolean needDownload = needsDownload();
            Logger2.d(TAG, "needDownload:" + needDownload);
            if (!needDownload) {
                return;
            }

            // 开始下载ts的第一个文件,不用切成更小的部分
            cacheFile = openCacheBlockFile();
            Logger2.d(TAG, "range start:" + startPosition + " end:" + endPosition);
            // The block file is opened, and created if absent, before the request, so a rejected
            // request can leave an empty 0.block; needsDownload still retries it unless file.json
            // has status 1.
            connection = openConnection(line, true, startPosition, endPosition);
            if (connection != null) {
                int responseCode = connection.getResponseCode();
                // Any other code returns with totalLength still 0, so the finally block only
                // closes the block file.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    return;
                }

                // getContentLength returns -1 when the length is unknown, which also skips writing
                // the config.
                totalLength = connection.getContentLength();
                Logger2.d(TAG, "fileSize：" + totalLength);
                inputStream = new BufferedInputStream(connection.getInputStream());
                writeBlock(cacheFile, inputStream);
            }
        } catch (FileNotFoundException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }

            if (cacheFile != null) {
                try {
                    //生成缓存配置文件
                    if (totalLength > 0) {
                        // This runs before close so that length() counts the bytes just written;
                        // onConfigWritten is called even if writeConfigFile caught and logged an
                        // IOException.
                        writeConfigFile(cacheFile, totalLength);
                        //生成缓存配置文件之后，通知上层模块缓存完成
                        onConfigWritten(downloadInfo.mMd5);
                    }
                    cacheFile.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Takes the path segment after the last one starting with "netdisk-videotran", then the second
     * "_" part plus "_0"; ".../netdisk-videotran-x/ab_cd_ef/..." gives "cd_0". The loop stops one
     * short of the end so split[i + 1] stays in range.
     */
    private String parseTsCacheName(String url) {
        Logger2.d(TAG, "parseTsCacheName url:" + url);
        String[] split = url.split("/");
        String cacheName = null;
        for (int i = 0, length = split.length - 1; i < length; i++) {
            if (split[i].startsWith("netdisk-videotran")) {
                cacheName = split[i + 1];
            }
        }

        if (!TextUtils.isEmpty(cacheName)) {
            String[] split1 = cacheName.split("_");
            if (split1.length > 1) {
                return split1[1] + "_0";
            }
        }
        return null;
    }

    private void createCacheDir(String cacheName) {
        // The result is root + MD5 + "/" + cacheName + "/", so each playlist gets its own
        // directory with one subdirectory per segment name.
        cachePath = getCacheRoot() + downloadInfo.mMd5 + File.separator + cacheName + File.separator;
        Logger2.d(TAG, "cache path:" + cachePath);
        File f = new File(cachePath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    private RandomAccessFile openCacheBlockFile() throws FileNotFoundException {
        // Mode "rw" creates a missing file and keeps existing bytes rather than truncating them.
        return new RandomAccessFile(cachePath + "0.block", "rw");
    }

    /**
     * 下载任务继续执行可能有几种情况
     * 1.没有缓存的文件存在
     * 2.有缓存文件但是没有配置文件,或者配置文件的读取解析不规范
     * 3.大小不足
     */
    private boolean needsDownload() {
        // Returns false only when 0.block and file.json both exist and the first line of file.json
        // parses to a config with status 1; a missing file, an empty line or a read error gives
        // true.
        File cacheFile = new File(cachePath + "0.block");
        if (!cacheFile.exists()) {
            Logger2.d(TAG, "缓存ts文件不存在");
            return true;
        }

        File f = new File(cachePath + "file.json");
        if (!f.exists()) {
            Logger2.d(TAG, "配置文件不存在");
            return true;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(f);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line is read; writeConfigFile writes Gson's default compact output,
            // which is a single line.
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                Gson gson = new Gson();
                CacheConfig cacheConfig = gson.fromJson(line, CacheConfig.class);
                if (cacheConfig != null && cacheConfig.status == 1) {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }
        }

        return true;
    }

    private void writeConfigFile(RandomAccessFile cacheFile, int totalLength) {
        CacheConfig config = new CacheConfig();
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;

        try {
            CacheBlock cacheBlock = new CacheBlock();
            // The cast to int assumes a block under 2 GB, matching the int content length.
            int cacheFileLength = (int) cacheFile.length();
            Logger2.d(TAG, "generateConfigFile local file length:" + cacheFileLength + " size:" + totalLength);

            // With 500 bytes on disk and a content length of 1000, status is 0 with a block from 0
            // to 500 and maxSize 1000; with 1000 or more on disk, status is 1 and every size is
            // the local length, which lets needsDownload skip the next run.
            if (cacheFileLength < totalLength) {
                config.status = 0;
                config.fileSize = totalLength;
                cacheBlock.start = 0;
                cacheBlock.end = cacheFileLength;
                cacheBlock.maxSize = totalLength;
            } else {
                config.status = 1;
                config.fileSize = cacheFileLength;
                cacheBlock.start = 0;
                cacheBlock.end = cacheFileLength;
                cacheBlock.maxSize = cacheFileLength;
            }

            config.blocks.add(cacheBlock);
            Gson gson = new Gson();
            String jsonData = gson.toJson(config);
            Logger2.d(TAG, "config json string:" + jsonData);
            // FileWriter replaces any earlier file.json rather than appending.
            writer = new FileWriter(cachePath + "file.json");
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(jsonData);
            bufferedWriter.flush();
        } catch (IOException e) {
            Logger2.e(TAG, e.getMessage(), e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }

            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    Logger2.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 获取视频的缓存数据保存的根目录
     */
    protected String getCacheRoot() {
        // Subclasses supply the root; it is concatenated directly with the MD5, so it should end
        // with a separator.
        return null;
    }

    protected boolean isM3u8Valid(String m3u8Md5) {
        // Returning false here stops performExecute before any file or network access.
        return false;
    }

    protected String getM3u8FilePath(String m3u8Md5) {
        // The returned path is opened with FileReader; a missing file ends the job through the
        // FileNotFoundException catch.
        return null;
    }

    /**
     * 由子类实现,缓存配置文件生成之后回调
     *
     * @param m3u8Md5 本次下载的m3u8文件的MD5
     */
    protected void onConfigWritten(String m3u8Md5) {
    }
}
