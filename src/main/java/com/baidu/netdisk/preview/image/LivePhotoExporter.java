/*
 * Exports a live photo whose two parts, an image and a video, are stored as fixed-name files in a
 * per-photo folder under the app cache directory. The folder name is derived from the source
 * file's name and modification time. Callers either copy the image part alone or zip both parts
 * into one file, and may then announce the result to the media scanner. The class holds no state,
 * and its single instance is shared.
 */
package com.baidu.netdisk.preview.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 实况照片的导出：一张实况照片的图片和视频两部分放在缓存目录 livephoto/KEY/ 下（KEY 为文件名加修改时间），
 * 可只导出图片，或把两部分打成一个 zip 导出
 */
public class LivePhotoExporter {

    private static final String TAG = "LivePhotoExporter";

    private static final String DIR = "livephoto";

    private static final String IMAGE = "image.jpg";

    private static final String VIDEO = "video.mov";

    private static final LivePhotoExporter INSTANCE = new LivePhotoExporter();

    public static LivePhotoExporter getInstance() {
        return INSTANCE;
    }

    /**
     * 实况照片的图片部分；没有时为 null
     */
    public File findImageFile(String key) {
        return find(key, IMAGE);
    }

    /**
     * 实况照片的视频部分；没有时为 null
     */
    public File findVideoFile(String key) {
        return find(key, VIDEO);
    }

    /**
     * 把图片部分复制到 targetPath
     */
    public boolean exportImageOnly(File source, String targetPath) {
        // Returns false at once when the image part is missing, before targetPath is opened or
        // created.
        File image = findImageFile(key(source));
        if (image == null) {
            return false;
        }
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(image));
            // The nested finally blocks close each stream even when copy, or opening the output,
            // throws. Any IOException, including one from close, gives false.
            try {
                OutputStream out = new FileOutputStream(targetPath);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            Logger2.w(TAG, "export image failed", e);
            return false;
        }
    }

    /**
     * 把图片和视频两部分打成 zip 写到 targetPath
     */
    public boolean exportAll(File source, String targetPath) {
        String key = key(source);
        File image = findImageFile(key);
        File video = findVideoFile(key);
        // Both parts are required; with either one missing, nothing is written.
        if (image == null || video == null) {
            return false;
        }
        try {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(targetPath));
            try {
                add(zip, image);
                add(zip, video);
            } finally {
                zip.close();
            }
            return true;
        } catch (IOException e) {
            Logger2.w(TAG, "export live photo failed", e);
            return false;
        }
    }

    /**
     * 让系统（相册）知道导出的文件
     */
    public void notifyExportedFile(Context context, File file) {
        if (context == null) {
            return;
        }
        // Asks the media scanner to index the file so it appears in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static String key(File source) {
        // Joins the name with the modification time in milliseconds; for example, a.jpg modified
        // at 1700 gives a.jpg1700. A missing source has lastModified 0.
        return source.getName() + source.lastModified();
    }

    private static File find(String key, String part) {
        Context context = BaseApplication.getContext();
        if (context == null || key == null) {
            return null;
        }
        File file = new File(new File(new File(context.getCacheDir(), DIR), key), part);
        // Only an existing regular file counts; a folder or a missing path gives null.
        return file.isFile() ? file : null;
    }

    private static void add(ZipOutputStream zip, File file) throws IOException {
        zip.putNextEntry(new ZipEntry(file.getName()));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            copy(in, zip);
        } finally {
            in.close();
        }
        // Reached only after the copy succeeds. An exception skips closeEntry and propagates to
        // exportAll, which closes the zip and returns false.
        zip.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Writes only the bytes read on each pass and leaves both streams open, because the
        // callers close them.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
