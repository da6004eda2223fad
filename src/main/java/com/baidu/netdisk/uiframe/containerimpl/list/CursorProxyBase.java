/*
 * No-op defaults for ICursorProxy, so subclasses override only what they need: nothing is parsed,
 * no loader is created, there is no footer, the view type is 0 and the item count is -1.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;

public abstract class CursorProxyBase implements ICursorProxy {
    @Override
    public Object parseCursorItem(Cursor cursor) {
        return null;
    }

    @Override
    public int getTotalItemCount() {
        // A subclass that overrides only getItemCount changes this total as well.
        return getItemCount();
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public int getItemCount() {
        return -1;
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        return null;
    }

    @Override
    public int getItemViewType(int dataItemType, Cursor cursor) {
        return 0;
    }
}
