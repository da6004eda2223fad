package com.baidu.netdisk.cloudimage;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract.ImageColumns;
import com.baidu.netdisk.kernel.architecture.db.cursor.ICursorCreator;

/**
 * A photo or video of the local album (a row of CloudImageContract.AlbumLocalMediaFileQuery) as a
 * CloudFile: a file of this device, its path the local one; it has a cloud id only once backed up.
 */
public class LocalAlbumFileWrapper {

    public static final ICursorCreator<CloudFile> FACTORY = new ICursorCreator<CloudFile>() {
        @Override
        public CloudFile createFormCursor(Cursor cursor) {
            CloudFile file = CloudImageFileWrapper.FACTORY.createFormCursor(cursor);
            String localPath = CloudImageFileWrapper.getString(cursor, ImageColumns.LOCAL_PATH);
            file.localUrl = localPath;
            if (file.path == null) {
                file.path = localPath;
            }
            return file;
        }
    };
}
