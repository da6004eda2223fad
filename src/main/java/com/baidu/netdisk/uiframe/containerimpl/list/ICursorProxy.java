/*
 * Contract for a cursor-backed list data source: it creates its loader, receives the loader
 * callbacks, reports item, total and footer counts, and maps cursor rows to objects and view
 * types.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;

public interface ICursorProxy {

    Object parseCursorItem(Cursor cursor);

    int getTotalItemCount();

    int getItemCount();

    boolean hasFooter();

    int getFooterCount();

    void onLoadFinished(Loader<Cursor> loader, Cursor cursor);

    void onLoaderReset(Loader<Cursor> loader);

    SafeCursorLoader createCursorLoader(Context context, int id);

    int getItemViewType(int dataItemType, Cursor cursor);

}
