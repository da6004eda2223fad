package com.baidu.inote.ui.imagepicker;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.inote.permission.StorageUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the chosen pictures into the note's image folder (StorageUtils.getImageDir): each is copied
 * there in the background, and the paths of the copies go to the callback.
 */
public class ImageInserter {

    /**
     * Gets the paths of the pictures now in the note's image folder, on the copying thread.
     */
    public interface Callback2 {
        void onInserted(List<String> paths);
    }

    /**
     * Copies the items' files (in the order given) into the note's image folder; a file that is
     * missing or can't be read is left out.
     */
    public static void insertImages(final Context context, List<? extends ImageItem> items, final Callback2 callback) {
        final List<ImageItem> toCopy = new ArrayList<ImageItem>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<String>();
                String dir = StorageUtils.getImageDir(context);
                for (ImageItem item : toCopy) {
                    if (dir == null || item == null || TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    File source = new File(item.path);
                    File target = new File(dir, System.currentTimeMillis() + "_" + paths.size() + "_" + source.getName());
                    try {
                        copy(source, target);
                        paths.add(target.getAbsolutePath());
                    } catch (IOException e) {
                        NetDiskLog.w("ImageInserter", "image not inserted: " + item.path, e);
                    }
                }
                if (callback != null) {
                    callback.onInserted(paths);
                }
            }
        }, "note-image-insert").start();
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
