package com.baidu.netdisk.cloudimage.storage.db;

import android.content.ContentValues;
import android.content.Context;

import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract.ImageColumns;

import java.io.File;
import java.util.Calendar;

/**
 * Writes the account's cloud album: the local photos waiting for the backup, and their backup
 * state as the backup goes.
 */
public class CloudImageDb {

    private final String mBduss;

    public CloudImageDb(String bduss) {
        mBduss = bduss;
    }

    /** The thing (tag) of this id: tag_id, tag_name, is_recommend, cover_url, count. */
    public android.database.Cursor queryTag(Context context, long tagId) {
        return context.getContentResolver().query(CloudImageContract.TagUris.getTagsUri(mBduss),
                CloudImageContract.ImageTagsQuery.PROJECTION, "tag_id=?", new String[] {String.valueOf(tagId)}, null);
    }

    /** Records the backup state (the backup task's state value) of a local photo. */
    public int updateState(Context context, String localPath, int state) {
        ContentValues values = new ContentValues();
        values.put(ImageColumns.BACKUP_STATE, state);
        return context.getContentResolver().update(CloudImageContract.CloudImageUris.buildUri(mBduss), values,
                ImageColumns.LOCAL_PATH + "=?", new String[] {localPath});
    }

    /** Drops a local photo that can't be backed up (it is gone) from the album. */
    public int removeBackupItem(Context context, String localPath) {
        return context.getContentResolver().delete(CloudImageContract.CloudImageUris.buildUri(mBduss),
                ImageColumns.LOCAL_PATH + "=? AND " + ImageColumns.FS_ID + " IS NULL", new String[] {localPath});
    }

    /** Drops a local photo the user deleted from the device from the album. */
    public int deleteLocalImage(Context context, String localPath) {
        return context.getContentResolver().delete(CloudImageContract.CloudImageUris.buildUri(mBduss),
                ImageColumns.LOCAL_PATH + "=?", new String[] {localPath});
    }

    /**
     * Adds a local photo or video not backed up yet to the album (category 3 photo, 1 video), dated
     * by its modification time; a photo already there is left as it is.
     */
    public void insertLocalImage(Context context, String localPath, int category) {
        android.database.Cursor cursor = context.getContentResolver().query(
                CloudImageContract.CloudImageUris.buildUri(mBduss), new String[] {ImageColumns._ID},
                ImageColumns.LOCAL_PATH + "=?", new String[] {localPath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return;
                }
            } finally {
                cursor.close();
            }
        }
        File file = new File(localPath);
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(file.lastModified());
        ContentValues values = new ContentValues();
        values.put(ImageColumns.FILE_NAME, file.getName());
        values.put(ImageColumns.SIZE, file.length());
        values.put(ImageColumns.FILE_CATEGORY, category);
        values.put(ImageColumns.DATE_TAKEN, file.lastModified() / 1000);
        values.put(ImageColumns.YEAR, taken.get(Calendar.YEAR));
        values.put(ImageColumns.MONTH, taken.get(Calendar.MONTH) + 1);
        values.put(ImageColumns.DAY, taken.get(Calendar.DAY_OF_MONTH));
        values.put(ImageColumns.LOCAL_PATH, localPath);
        values.put(ImageColumns.LOCAL_MTIME, file.lastModified());
        values.put(ImageColumns.BACKUP_STATE, 100);
        context.getContentResolver().insert(CloudImageContract.CloudImageUris.buildUri(mBduss), values);
    }
}
