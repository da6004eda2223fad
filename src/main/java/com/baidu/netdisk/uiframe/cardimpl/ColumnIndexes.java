/*
 * Looks up, once per cursor, the position of each cloud-file column by name so CloudFileParser can
 * read rows by index. Every index starts at -1, which is also what Cursor.getColumnIndex returns
 * for an absent column, so callers treat any negative index as a column that is not present. The
 * constructor resolves every column except duration. fromCursor adds duration as well, and the two
 * setters let callers override the collection and duration indexes after construction.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.database.Cursor;

/**
 * 云文件相关列索引
 */
public class ColumnIndexes {
    private int fileNameIndex = -1;
    private int isDirIndex = -1;
    private int serverPathIndex = -1;
    private int parentPathIndex = -1;
    private int fileSizeIndex = -1;
    private int fidIndex = -1;
    private int fileCategoryIndex = -1;
    private int filePropertyIndex = -1;
    private int fileMd5Index = -1;
    private int serverCtimeIndex = -1;
    private int serverMtimeIndex = -1;
    private int clientCtimeIndex = -1;
    private int clientMtimeIndex = -1;
    private int isMySharedRootIndex = -1;
    private int fileIsCollectionIndex = -1;
    private int ownerUkIndex = -1;
    private int groupIdIndex = -1;
    private int imageStatusIndex = -1;
    /**
     * Not resolved in initIndex; it stays -1 unless fromCursor or setDurationIndex sets it.
     */
    private int durationIndex = -1;
    private int fsIdIndex = -1;
    private int stateIndex = -1;

    /**
     * Requires a non-null cursor; the indexes stay valid only for cursors with the same column set
     * and order.
     */
    public ColumnIndexes(Cursor cursor){
        initIndex(cursor);
    }
    private void initIndex(Cursor cursor){
        // Lookup is by exact column name, so a renamed column yields -1 and the parser skips that
        // field.
        fileNameIndex = cursor.getColumnIndex("file_name");
        isDirIndex = cursor.getColumnIndex("isdir");
        serverPathIndex = cursor.getColumnIndex("server_path");
        parentPathIndex = cursor.getColumnIndex("parent_path");
        fileSizeIndex = cursor.getColumnIndex("file_size");
        fidIndex = cursor.getColumnIndex("fid");
        fileCategoryIndex = cursor.getColumnIndex("file_category");
        filePropertyIndex = cursor.getColumnIndex("file_property");
        fileMd5Index = cursor.getColumnIndex("file_md5");
        serverCtimeIndex= cursor.getColumnIndex("server_ctime");
        serverMtimeIndex = cursor.getColumnIndex("server_mtime");
        clientCtimeIndex = cursor.getColumnIndex("client_ctime");
        clientMtimeIndex = cursor.getColumnIndex("client_mtime");
        stateIndex = cursor.getColumnIndex("state");
        isMySharedRootIndex = cursor.getColumnIndex("is_my_shared_root_directory");
        // Also reassigned by setFileIsCollectionIndex; CloudFileItem repeats this same lookup on
        // the cursor it receives.
        fileIsCollectionIndex = cursor.getColumnIndex("file_is_collection");
        ownerUkIndex = cursor.getColumnIndex("owner_uk");
        groupIdIndex = cursor.getColumnIndex("group_id");
        imageStatusIndex  =cursor.getColumnIndex("image_status");
        // Read by CloudFileParser only when the fid column is absent.
        fsIdIndex = cursor.getColumnIndex("fs_id");
    }

    /**
     * Overrides the value found by initIndex, so the later call wins.
     */
    public void setFileIsCollectionIndex(int fileIsCollectionIndex) {
        this.fileIsCollectionIndex = fileIsCollectionIndex;
    }

    public void setDurationIndex(int durationIndex) {
        this.durationIndex = durationIndex;
    }

    public int getFileNameIndex() {
        return fileNameIndex;
    }

    public int getIsDirIndex() {
        return isDirIndex;
    }

    public int getServerPathIndex() {
        return serverPathIndex;
    }

    public int getParentPathIndex() {
        return parentPathIndex;
    }

    public int getFileSizeIndex() {
        return fileSizeIndex;
    }

    public int getFidIndex() {
        return fidIndex;
    }

    public int getFileCategoryIndex() {
        return fileCategoryIndex;
    }

    public int getFilePropertyIndex() {
        return filePropertyIndex;
    }

    public int getFileMd5Index() {
        return fileMd5Index;
    }

    public int getServerCtimeIndex() {
        return serverCtimeIndex;
    }

    public int getServerMtimeIndex() {
        return serverMtimeIndex;
    }

    public int getClientCtimeIndex() {
        return clientCtimeIndex;
    }

    public int getClientMtimeIndex() {
        return clientMtimeIndex;
    }

    public int getIsMySharedRootIndex() {
        return isMySharedRootIndex;
    }

    public int getFileIsCollectionIndex() {
        return fileIsCollectionIndex;
    }

    public int getOwnerUkIndex() {
        return ownerUkIndex;
    }

    public int getGroupIdIndex() {
        return groupIdIndex;
    }

    public int getImageStatusIndex() {
        return imageStatusIndex;
    }

    public int getDurationIndex() {
        return durationIndex;
    }

    public int getFsIdIndex() {
        return fsIdIndex;
    }
    public int getStateIndex(){
        return stateIndex;
    }

    /**
     * The plain constructor leaves durationIndex at -1, while this factory also looks it up, which
     * again gives -1 if the cursor has no duration column.
     */
    public static ColumnIndexes fromCursor(Cursor cursor){
        ColumnIndexes columnIndexes =new ColumnIndexes(cursor);
        columnIndexes.setDurationIndex(cursor
                .getColumnIndex("duration"));
        return columnIndexes;
    }
}
