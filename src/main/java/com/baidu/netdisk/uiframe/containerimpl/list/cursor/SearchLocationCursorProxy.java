/*
 * Loads a location summary for the current account. Each row becomes a SearchWordItemInfo of type
 * 1 whose text is the city and whose filter parameters carry the city, province and country.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.search.card.FilterParmInfo;
import com.baidu.netdisk.ui.search.card.SearchWordItemInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class SearchLocationCursorProxy extends CursorProxyBase {

    private SearchWordItemInfo searchItem;

    @Override
    public Object parseCursorItem(Cursor cursor) {

        // Columns are read by position (3 is the city, 2 the province, 1 the country), so they
        // depend on the order of CloudImageLocationSummaryQuery.PROJECTION. A fresh item is made
        // for each row.
        searchItem = new SearchWordItemInfo();
        searchItem.text = cursor.getString(3);
        searchItem.type = 1;
        FilterParmInfo parm = new FilterParmInfo();
        parm.cityName = searchItem.text;
        parm.provinceName = cursor.getString(2);
        parm.countryName = cursor.getString(1);
        searchItem.filterParm = parm;
        return searchItem;
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {

        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = CloudImageContract.CloudImageUris.getLocationUri(bduss);
        // Uses the application context rather than the one passed in. The sort string orders by
        // date_taken, newest first, and ends in a limit of three rows.
        SafeCursorLoader cursorLoader = new SafeCursorLoader(NetDiskApplication.getContext(), uri, CloudImageContract.CloudImageLocationSummaryQuery.PROJECTION, null, null,
                "date_taken DESC ,MAX(date_taken) limit 3");
        return cursorLoader;
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return 11;
    }

    @Override
    public int getFooterCount() {
        return 800;
    }
}
