/*
 * Loads the current account's search history and turns each row into a SearchWordItemInfo holding
 * the text in column 1, reporting view type 11 and footer value 600.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.SearchHistoryContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.search.card.SearchWordItemInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class SearchHistoryCursorProxy extends CursorProxyBase {

    private SearchWordItemInfo searchItem;

    @Override
    public Object parseCursorItem(Cursor cursor) {
        // Unlike the other proxies, a new item is made for every row, so items returned earlier
        // are not overwritten.
        searchItem = new SearchWordItemInfo();
        searchItem.text = cursor.getString(1);
        return searchItem;
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = SearchHistoryContract.SearchHistory.getUri(bduss);
        // The sort string orders by searched_time, newest first, and its trailing limit keeps at
        // most four rows.
        SafeCursorLoader cursorLoader = new SafeCursorLoader(context, uri, SearchHistoryContract.SearchHistory.Query.PROJECTION,
                null, null, "searched_time DESC limit 4");
        return cursorLoader;
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return 11;
    }

    @Override
    public int getFooterCount() {
        return 600;
    }
}
