package com.baidu.netdisk.cloudimage;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract.ImageColumns;
import com.baidu.netdisk.kernel.architecture.db.cursor.ICursorCreator;

/**
 * A photo or video of the cloud album (a row of CloudImageContract's image lists, whatever columns
 * it was read with) as the CloudFile the file screens open: its cloud id, name, path, size, kind,
 * md5 and time, and the local copy when the album knows one.
 */
public class CloudImageFileWrapper {

    public static final ICursorCreator<CloudFile> FACTORY = new ICursorCreator<CloudFile>() {
        @Override
        public CloudFile createFormCursor(Cursor cursor) {
            CloudFile file = new CloudFile(getString(cursor, ImageColumns.SERVER_PATH));
            file.id = getLong(cursor, ImageColumns.FS_ID);
            file.filename = getString(cursor, ImageColumns.FILE_NAME);
            file.size = getLong(cursor, ImageColumns.SIZE);
            file.category = (int) getLong(cursor, ImageColumns.FILE_CATEGORY);
            file.md5 = getString(cursor, ImageColumns.MD5);
            file.serverMTime = getLong(cursor, ImageColumns.SERVER_MTIME);
            file.localUrl = getString(cursor, ImageColumns.LOCAL_PATH);
            return file;
        }
    };

    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
