/*
 * Looks up, once per cursor, the position of each column the CloudFile mapper reads, by exact
 * name, and keeps the positions for reuse across rows. Every index starts at -1 and stays -1 for
 * any column the cursor lacks, which tells the mapper to skip that field. fromCursor does the same
 * lookup as the constructor and also records the position of the "duration" column, which the
 * constructor alone leaves at -1.
 */
package com.baidu.netdisk.ui.preview.video.helper;

import android.database.Cursor;

public class CursorColumnIndexes {

    /**
     * -1 matches the result of Cursor.getColumnIndex for a missing column, so an index that was
     * never set and a missing column are treated the same way.
     */
    private int serverFilenameIndex = -1;
    private int isDirIndex = -1;
    private int pathIndex = -1;
    private int sizeIndex = -1;
    private int fsidIndex = -1;
    private int categoryIndex = -1;
    private int md5Index = -1;
    private int serverCtimeIndex = -1;
    private int serverMtimeIndex = -1;
    private int localCtimeIndex = -1;
    private int localMtimeIndex = -1;
    private int durationIndex = -1;
    private int fallbackIdIndex = -1;
    private int fileStatusIndex = -1;
    private int thumbnailUrlIndex = -1;

    public CursorColumnIndexes(Cursor cursor) {
        initIndex(cursor);
    }

    /**
     * "_id" is recorded separately because the mapper reads it only when the cursor has no "fsid"
     * column.
     */
    private void initIndex(Cursor cursor) {
        serverFilenameIndex = cursor.getColumnIndex("server_filename");
        isDirIndex = cursor.getColumnIndex("is_dir");
        pathIndex = cursor.getColumnIndex("path");
        sizeIndex = cursor.getColumnIndex("size");
        fsidIndex = cursor.getColumnIndex("fsid");
        categoryIndex = cursor.getColumnIndex("category");
        md5Index = cursor.getColumnIndex("md5");
        serverCtimeIndex = cursor.getColumnIndex("server_ctime");
        serverMtimeIndex = cursor.getColumnIndex("server_mtime");
        localCtimeIndex = cursor.getColumnIndex("local_ctime");
        localMtimeIndex = cursor.getColumnIndex("local_mtime");
        fileStatusIndex = cursor.getColumnIndex("file_status");
        thumbnailUrlIndex = cursor.getColumnIndex("thumbnail_url");
        fallbackIdIndex = cursor.getColumnIndex("_id");
    }

    /**
     * Overwrites the duration position. fromCursor passes getColumnIndex("duration") here, which
     * is -1 when the cursor has no such column.
     */
    public void setDurationIndex(int index) {
        this.durationIndex = index;
    }

    // Getter方法
    public int getServerFilenameIndex() {
        return serverFilenameIndex;
    }

    public int getIsDirIndex() {
        return isDirIndex;
    }

    public int getPathIndex() {
        return pathIndex;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }

    public int getFsidIndex() {
        return fsidIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public int getMd5Index() {
        return md5Index;
    }

    public int getServerCtimeIndex() {
        return serverCtimeIndex;
    }

    public int getServerMtimeIndex() {
        return serverMtimeIndex;
    }

    public int getLocalCtimeIndex() {
        return localCtimeIndex;
    }

    public int getLocalMtimeIndex() {
        return localMtimeIndex;
    }

    public int getFallbackIdIndex() {
        return fallbackIdIndex ;
    }

    public int getFileStatusIndex() {
        return fileStatusIndex;
    }

    public int getThumbnailUrlIndex() {
        return thumbnailUrlIndex;
    }

    /**
     * 静态工厂方法
     */
    public static CursorColumnIndexes fromCursor(Cursor cursor) {
        CursorColumnIndexes indexes = new CursorColumnIndexes(cursor);
        indexes.setDurationIndex(cursor.getColumnIndex("duration"));
        return indexes;
    }
}
