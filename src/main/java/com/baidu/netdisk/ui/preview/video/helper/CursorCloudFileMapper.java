/*
 * Builds a CloudFile from the row the cursor currently points at, using column positions that were
 * looked up once beforehand in a CursorColumnIndexes. map creates an empty CloudFile, and
 * fillFields copies each column whose index is non-negative. Columns missing from the query
 * therefore leave the matching field at its default. The caller owns the cursor: it must move it
 * to a row before calling map and close it afterwards. One mapper can serve every row of a cursor
 * that has the same columns.
 */
package com.baidu.netdisk.ui.preview.video.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;

/**
 * 负责将游标数据转换为CloudFile对象的映射器
 *
*/

public class CursorCloudFileMapper {

    /**
     * The positions belong to the projection of the cursor they were read from, so using them with
     * a cursor that has different columns reads the wrong columns.
     */
    private CursorColumnIndexes columnIndexes;

    public CursorCloudFileMapper(CursorColumnIndexes columnIndexes) {
        this.columnIndexes = columnIndexes;
    }

    public CloudFile map(Cursor cursor) {
        CloudFile cloudFile = new CloudFile();

        fillFields(cursor, cloudFile);

        return cloudFile;
    }

    /**
     * Each guard checks for -1, which is what Cursor.getColumnIndex returns when a column is
     * absent.
     */
    private void fillFields(Cursor cursor, CloudFile cloudFile) {
        // 文件名
        if (columnIndexes.getServerFilenameIndex() >= 0) {
            cloudFile.filename = cursor.getString(columnIndexes.getServerFilenameIndex());
        }

        if (columnIndexes.getIsDirIndex() >= 0) {
            cloudFile.isDir = cursor.getInt(columnIndexes.getIsDirIndex());
        }

        if (columnIndexes.getPathIndex() >= 0) {
            cloudFile.path = cursor.getString(columnIndexes.getPathIndex());
        }

        if (columnIndexes.getSizeIndex() >= 0) {
            cloudFile.size = cursor.getLong(columnIndexes.getSizeIndex());
        }

        // fsid takes priority over the "_id" fallback based only on whether its column exists. If
        // the fsid column is present but empty in this row, id stays unset and "_id" is not tried.
        // A non-numeric value such as "12a" throws NumberFormatException; it is logged, id is left
        // unchanged and the remaining fields are still filled.
        try {
            if (columnIndexes.getFsidIndex() >= 0) {
                String fsidStr = cursor.getString(columnIndexes.getFsidIndex());
                if (!TextUtils.isEmpty(fsidStr)) {
                    cloudFile.id = Long.parseLong(fsidStr);
                }
            } else if (columnIndexes.getFallbackIdIndex() >= 0) {
                String fallbackIdStr = cursor.getString(
                        columnIndexes.getFallbackIdIndex());
                if (!TextUtils.isEmpty(fallbackIdStr)) {
                    cloudFile.id = Long.parseLong(fallbackIdStr);
                }
            }
        } catch (NumberFormatException e) {
            Logger2.d("VideoParseHelper", "VideoParseHelper 解析id时转化数字错误");
        }

        if (columnIndexes.getCategoryIndex() >= 0) {
            cloudFile.category = cursor.getInt(columnIndexes.getCategoryIndex());
        }

        if (columnIndexes.getMd5Index() >= 0) {
            cloudFile.md5 = cursor.getString(columnIndexes.getMd5Index());
        }

        if (columnIndexes.getServerCtimeIndex() >= 0) {
            cloudFile.serverCTime = cursor.getLong(columnIndexes.getServerCtimeIndex());
        }

        if (columnIndexes.getServerMtimeIndex() >= 0) {
            cloudFile.serverMTime = cursor.getLong(columnIndexes.getServerMtimeIndex());
        }

        if (columnIndexes.getLocalCtimeIndex() >= 0) {
            cloudFile.localCTime = cursor.getLong(columnIndexes.getLocalCtimeIndex());
        }

        if (columnIndexes.getLocalMtimeIndex() >= 0) {
            cloudFile.localMTime = cursor.getLong(columnIndexes.getLocalMtimeIndex());
        }

        if (columnIndexes.getFileStatusIndex() >= 0) {
            cloudFile.mFileStatus = cursor.getInt(columnIndexes.getFileStatusIndex());
        }

        if (columnIndexes.getThumbnailUrlIndex() >= 0) {
            cloudFile.setThumbUrl(cursor.getString(columnIndexes.getThumbnailUrlIndex()));
        }
    }
}
