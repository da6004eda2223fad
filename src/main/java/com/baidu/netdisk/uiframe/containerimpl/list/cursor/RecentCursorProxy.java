/*
 * Loads recent-file rows from the URI that RecentContract gives for the info's source. Each row is
 * parsed through one RecentItem built from the first cursor, and the view type is the info's type.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.uiframe.cardimpl.RecentItem;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class RecentCursorProxy extends CursorProxyBase {
    private RecentCursorProxyInfo recentInfo;

    private RecentItem itemCard;

    public RecentCursorProxy(RecentCursorProxyInfo info) {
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
            itemCard = new RecentItem(cursor);
        }
        return itemCard.parseCursor(cursor);
    }

    @Override
    public int getFooterCount() {
        // Base 300 plus the source modulo 100: a source of 112 gives 312.
        return 300 + (recentInfo.getSource() % 100);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        Uri uri = RecentContract.RecentUris.getUri(recentInfo.getSource());

        // No projection, selection or sort is passed, so the source-specific URI alone shapes the
        // query.
        return new SafeCursorLoader(context, uri, null, null, null,
                null);
    }
}
