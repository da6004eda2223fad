package com.baidu.netdisk.filenum.storage.db;

import android.content.ContentValues;
import android.content.Context;

/**
 * Writes one account's album-guide folders (FileNumberContract.GuidePath) through
 * FileNumberProvider.
 */
public class GuidePathDbHelper {

    private final String mBduss;

    public GuidePathDbHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * The user closed the guide of this folder (path with its trailing "/"): it is not offered
     * again. Returns how many rows changed.
     */
    public int ignoreGuidePath(Context context, String guidePath) {
        ContentValues values = new ContentValues();
        values.put(FileNumberContract.GuidePath.IGNORE_GUIDE_NORMAL_ALBUM, 1);
        return context.getContentResolver().update(FileNumberContract.GuidePath.buildGuidePathUri(mBduss), values,
                FileNumberContract.GuidePath.GUIDE_PATH + "=? COLLATE NOCASE", new String[]{guidePath});
    }
}
