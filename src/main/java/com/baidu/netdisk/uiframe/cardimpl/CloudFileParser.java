/*
 * Turns the current row of a cursor into a CloudFile, using a ColumnIndexes lookup to skip any
 * column the cursor lacks. parse creates an empty CloudFile and fillFile copies each present
 * column into it. Absent columns leave field defaults, with three exceptions: the shared-root and
 * collection flags become false, and the owner uk falls back to the account or to the parsed
 * shared path. The parser never moves the cursor, so the cursor must already sit on a row.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;

/**
 * 解析Cursor转为CloudFile
 */
public class CloudFileParser {
    /**
     * Shared with the caller; its indexes must come from a cursor with the same column layout as
     * the ones later passed to parse.
     */
    private ColumnIndexes columnIndexes;

    public CloudFileParser(ColumnIndexes columnIndexes) {
        this.columnIndexes = columnIndexes;
    }

    public CloudFile parse(Cursor cursor) {
        CloudFile cloudfile = new CloudFile();

        fillFile(cursor, cloudfile);

        return cloudfile;
    }

    private void fillFile(Cursor cursor, CloudFile cloudFile) {
        //解析文件名
        if (columnIndexes.getFileNameIndex() >= 0) {
            cloudFile.filename = cursor.getString(columnIndexes.getFileNameIndex());
        }

        if (columnIndexes.getIsDirIndex() >= 0) {
            cloudFile.isDir = cursor.getInt(columnIndexes.getIsDirIndex());
        }

        //解析服务器路径
        if (columnIndexes.getServerPathIndex() >= 0) {
            cloudFile.path = cursor.getString(columnIndexes.getServerPathIndex());
        }

        //解析父目录路径
        if (columnIndexes.getParentPathIndex() >= 0) {
            String parentPath = cursor.getString(columnIndexes.getParentPathIndex());
            cloudFile.setParent(new CloudFile(parentPath));
        }

        //解析文件大小
        if (columnIndexes.getFileSizeIndex() >= 0) {
            cloudFile.size = cursor.getLong(columnIndexes.getFileSizeIndex());
        }

        //解析文件ID
        try {
            // The fid column wins whenever it exists. An empty fid leaves id unset without trying
            // fs_id, which is read only when the cursor has no fid column at all.
            if (columnIndexes.getFidIndex() >= 0) {
                String id = cursor.getString(columnIndexes.getFidIndex());
                if (!TextUtils.isEmpty(id)) {
                    cloudFile.id = Long.parseLong(id);
                }
            } else if (columnIndexes.getFsIdIndex() >= 0) { // fsid转fid
                String id = cursor.getString(columnIndexes.getFsIdIndex());
                if (!TextUtils.isEmpty(id)) {
                    cloudFile.id = Long.parseLong(id);
                }
            }
        } catch (NumberFormatException e) {
            Logger.d("uiframe", "CloudFileParserHelper 解析id时转化数字错误");
        }

        //解析文件分类
        if (columnIndexes.getFileCategoryIndex() >= 0) {
            cloudFile.category = cursor.getInt(columnIndexes.getFileCategoryIndex());
        }

        //解析文件属性
        if (columnIndexes.getFilePropertyIndex() >= 0) {
            cloudFile.property = cursor.getInt(columnIndexes.getFilePropertyIndex());
        }

        //解析文件MD5
        if (columnIndexes.getFileMd5Index() >= 0) {
            cloudFile.md5 = cursor.getString(columnIndexes.getFileMd5Index());
        }

        //解析服务器时间
        if (columnIndexes.getServerCtimeIndex() >= 0) {
            cloudFile.serverCTime = cursor.getLong(columnIndexes.getServerCtimeIndex());
        }

        if (columnIndexes.getServerMtimeIndex() >= 0) {
            cloudFile.serverMTime = cursor.getLong(columnIndexes.getServerMtimeIndex());
        }

        //解析客户端创建时间
        if (columnIndexes.getClientCtimeIndex() >= 0) {
            cloudFile.localCTime = cursor.getLong(columnIndexes.getClientCtimeIndex());
        }

        //解析客户端修改时间
        if (columnIndexes.getClientMtimeIndex() >= 0) {
            cloudFile.localMTime = cursor.getLong(columnIndexes.getClientMtimeIndex());
        }

        if (columnIndexes.getStateIndex() >= 0) {
            cloudFile.mFileStatus = cursor.getInt(columnIndexes.getStateIndex());
        }

        int isMySharedRootIndex = columnIndexes.getIsMySharedRootIndex();
        int fileIsCollectionIndex = columnIndexes.getFileIsCollectionIndex();
        // A missing flag column yields false rather than leaving an earlier value; only a stored 1
        // counts as true.
        cloudFile.setMySharedRootDirectory(isMySharedRootIndex >= 0 ? (cursor.getInt(isMySharedRootIndex) == 1) : false);
        cloudFile.setIsCollectionFile(fileIsCollectionIndex >= 0 ? (cursor.getInt(fileIsCollectionIndex) == 1) : false);
        int ownerUakIndex = columnIndexes.getOwnerUkIndex();
        if (ownerUakIndex >= 0) {
            cloudFile.setOwnerUK(cursor.getLong(ownerUakIndex));
        } else { // 兼容分享目录查询时没有owner_uk字段的情况
            if (cloudFile.isMySharedDirectory()) { // 我分享子目录设置owner_uk为当前自己
                cloudFile.setOwnerUK(AccountUtils.getAccount().getUk());
            } else if (cloudFile.isSharedToMeDirectory()) { // 分给我子目录设置owner_uk为分享的owner
                cloudFile.setOwnerUK(ShareDirectoryContract.Directories.parseDirectory(cloudFile.path).first);
            }
        }

        //群的gid
        int groupIdIndex = columnIndexes.getGroupIdIndex();
        if (groupIdIndex >= 0) {
            cloudFile.mGid = cursor.getLong(groupIdIndex);
        }

        int imageStatusIndex = columnIndexes.getImageStatusIndex();
        // Set only when the column exists; a stored 1 gives true and any other value gives false.
        if (imageStatusIndex >= 0) {
            cloudFile.setImageReady(cursor.getInt(imageStatusIndex) == 1 ? true : false);
        }
    }
}
