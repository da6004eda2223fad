/*
 * Feeds image search results for a picture class to a list. PictureClassQuery turns the
 * PictureClassInfo into a loader, onLoadFinished records the row count, and both item counts
 * derive from it. Each parsed row is tagged with the same PictureClassInfo.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.search.PictureClassInfo;
import com.baidu.netdisk.uiframe.cardimpl.CloudFileItem;
import com.baidu.netdisk.uiframe.cardimpl.ColumnIndexes;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class PictureClassCursorProxy extends CursorProxyBase {

    private CloudFileItem mInfo;

    private PictureClassInfo mPictureClassInfo;

    /**
     * Row count from the last non-null load; -1 until then.
     */
    private int count = -1;

    public PictureClassCursorProxy(PictureClassInfo pictureClassInfo) {
        super();
        mPictureClassInfo = pictureClassInfo;
    }

    @Override
    public int getItemCount() {
        // Caps the shown items at 8: a count of 12 gives 8, a count of 5 gives 5, and before
        // loading the result is -1.
        return (count < 8 ? count : 8);
    }

    @Override
    public int getTotalItemCount() {
        return count;
    }

    @Override
    public Object parseCursorItem(Cursor cursor) {
        if (mInfo == null) {
            // Built once from the first cursor's column indexes and reused for later rows.
            mInfo = new CloudFileItem(cursor, ColumnIndexes.fromCursor(cursor));
        }

        return mInfo.fromCursor(cursor).setPictureClassInfo(mPictureClassInfo);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        // Returns null when the info is null or empty, because the query then has no URI.
        return new PictureClassQuery(mPictureClassInfo).buildLoader();
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the previous count in place.
        if (data == null) {
            return;
        }

        count  = data.getCount();
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return 14;
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public int getFooterCount() {
        return 1000;
    }
}
