/*
 * Loads cloud-image album rows for the current account, taking the URI from the
 * RecentCursorProxyInfo source. Each row is parsed through one RecentItem built from the first
 * cursor, and the view type is the info's type.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.uiframe.cardimpl.RecentItem;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class RecentCloudImageCursorProxy extends CursorProxyBase {
    private RecentCursorProxyInfo recentInfo;

    private RecentItem itemCard;

    public RecentCloudImageCursorProxy(RecentCursorProxyInfo info) {
        super();
        recentInfo = info;
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return recentInfo.getType();
    }

    @Override
    public Object parseCursorItem(Cursor cursor) {
        if (itemCard == null) {
            // Created once from the first cursor and reused for every later row.
            itemCard = new RecentItem(cursor);
        }
        return itemCard.parseCursor(cursor);
    }

    @Override
    public int getFooterCount() {
        // Base 400 plus the source modulo 100: a source of 205 gives 405, and a source of 7 gives
        // 407.
        return 400 + (recentInfo.getSource() % 100);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = CloudImageContract.CloudImageAlbumUris.getUri(recentInfo.getSource(), bduss);

        // Only the URI narrows the query; projection, selection, arguments and sort are all null.
        return new SafeCursorLoader(context, uri, null, null, null,
                null);
    }
}
