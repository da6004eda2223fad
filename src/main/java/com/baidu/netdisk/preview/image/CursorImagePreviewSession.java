/*
 * Serves an image preview from a content provider query built from the loader params. The cursor
 * is opened lazily on first use, and its row count bounds the load. Each row becomes a local
 * picture when it has a non-empty _data path, or else a cloud picture read from the row's columns.
 * Rows that are not images, folders and cloud rows without a path are skipped. destroy empties the
 * list and closes the cursor.
 */
package com.baidu.netdisk.preview.image;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.File;

/**
 * A preview over the rows of the list the user opened a picture from: the query of the loader
 * params (uri, projection, selection, sort order). Rows of a cloud file list become cloud
 * pictures; rows of the media store (a "_data" path) become local pictures. Rows that are no
 * picture are skipped.
 */
public class CursorImagePreviewSession extends ImagePreviewSession {

    private static final String TAG = "CursorImagePreviewSession";

    private final Context context;

    protected final PreviewBeanLoaderParams params;

    private Cursor cursor;

    public CursorImagePreviewSession(Context context, PreviewBeanLoaderParams params) {
        super(params.position);
        // Holds the application context rather than the one passed in, so the session does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.params = params;
    }

    private Cursor cursor() {
        // A query that throws is logged and leaves cursor null, so the next call queries again. A
        // null uri gives no cursor and a count of 0.
        if (cursor == null && params.uri != null) {
            try {
                cursor = context.getContentResolver().query(params.uri, params.projection, params.selection,
                        params.selectionArgs, params.sortOrder);
            } catch (RuntimeException e) {
                Logger2.w(TAG, "query " + params.uri, e);
            }
        }
        return cursor;
    }

    @Override
    protected int getCount() {
        Cursor c = cursor();
        return c != null ? c.getCount() : 0;
    }

    @Override
    protected int addItem(int i, int photoCount, boolean head) {
        Cursor c = cursor();
        if (c == null || !c.moveToPosition(i)) {
            return photoCount;
        }
        ImagePreviewBean bean;
        int dataIndex = c.getColumnIndex("_data");
        // A missing _data column gives index -1, so such rows take the cloud-file branch below.
        if (dataIndex >= 0 && !TextUtils.isEmpty(c.getString(dataIndex))) {
            File file = new File(c.getString(dataIndex));
            if (!FileType.isImage(file.getName())) {
                return photoCount;
            }
            bean = itemFactory.create(file.getName(), file);
        } else {
            CloudFile file = CloudFile.FACTORY.createFormCursor(c);
            // When the row has no file name, the name is taken from the last segment of the path,
            // and the image check runs on that name.
            String name = !TextUtils.isEmpty(file.getFileName()) ? file.getFileName()
                    : FileUtils.FileNameUtils.getFileName(file.getFilePath());
            if (file.isDir() || TextUtils.isEmpty(file.getFilePath()) || !FileType.isImage(name)) {
                return photoCount;
            }
            // Passing true lets a cloud picture show from its local copy when one exists on disk.
            bean = itemFactory.create(file, true);
        }
        synchronized (list) {
            if (head) {
                list.add(0, bean);
            } else {
                list.add(bean);
            }
        }
        return photoCount + 1;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The cursor is set to null after closing so a second destroy does not close it again.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
