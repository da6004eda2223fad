/*
 * File helpers for local novels. copyLocalNovel streams a content URI into a directory.
 * getLocalNovelDir builds the localnovel folder under the cache directory chosen by getCacheDir,
 * which prefers external cache and falls back to internal cache.
 */
package com.baidu.netdisk.bdreader.main.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.storage.StorageUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 提供关于文件操作的方法
 */
@Keep
@Provider("com.baidu.netdisk.bdreader.main.provider.NovelFileUtils")
public class NovelFileUtils {

    public static final String NOVEL_DIR_NAME = "localnovel";

    /**
     * 封装关于从系统拷贝文件到制定目录的方法
     * @param context        上下文环境
     * @param data           文件的uri地址
     * @param localSavePath  保存的本地地址
     * @return 目标文件路径，拷贝失败时为 null
     */
    @CompApiMethod
    public static String copyLocalNovel(Context context, Uri data, String localSavePath) {
        String fileName = FileNameUtils.getFileName(data.getPath());
        // The name comes from the URI path, so copying two URIs that give the same file name into
        // one directory leaves only the later copy.
        String targetFile = localSavePath + File.separator + fileName;
        InputStream is = null;
        OutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(data);
            //创建文件夹目录
            File dirs = new File(localSavePath);
            if (!dirs.exists()) {
                // The mkdirs result is not checked. If it fails, the FileOutputStream below throws
                // and the method returns null.
                dirs.mkdirs();
            }
            // An existing file at targetFile is truncated and overwritten.
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int temp;
            // Copies in 1024-byte chunks until read returns -1. Each write uses the count actually
            // read, so a short last chunk is written without padding.
            while ((temp = is.read(buffer)) != -1) {
                fos.write(buffer, 0, temp);
            }
            // These explicit closes run on success. The finally block closes again, which has no
            // effect on an already-closed stream, and it also covers the failure path.
            fos.close();
            is.close();
        } catch (IOException e) {
            // On IOException the stack trace is printed and null is returned, as the file may be
            // absent or partial.
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        return targetFile;
    }

    /**
     * Null is ignored and a failing close is only printed, so cleanup never changes what the copy
     * returns.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地小说目录
     */
    @CompApiMethod
    public static String getLocalNovelDir(Context context) {
        File localNovelDir = new File(getCacheDir(context), NOVEL_DIR_NAME);
        if (!localNovelDir.exists()) {
            localNovelDir.mkdirs();
        }
        return localNovelDir.getAbsolutePath();
    }

    @CompApiMethod
    public static String getCacheDir(Context context) {
        // The empty string marks that no external directory was chosen.
        String cachePath = "";
        String status = StorageUtils.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                // External cache is used only when storage is mounted, the directory is non-null,
                // and it exists or can be created. For example, an unmounted state or a null
                // directory falls through to context.getCacheDir().
                if (externalCacheDir.exists() || externalCacheDir.mkdirs()) {
                    cachePath = externalCacheDir.getAbsolutePath();
                }
            }
        }

        if (TextUtils.isEmpty(cachePath)) {
            File cacheDir = context.getCacheDir();
            cachePath = cacheDir.getAbsolutePath();
        }
        return cachePath;
    }
}
