/*
 * Supplies cloud-file rows to a list: it builds a SafeCursorLoader over a cloud file URI for the
 * current account, sorted by the VideoCursorProxyInfo's sort order, and turns each row into an
 * item through a CardInfo. Without an info object it produces no loader.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.uiframe.cardimpl.CardInfo;
import com.baidu.netdisk.uiframe.cardimpl.ColumnIndexes;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class CloudFileCursorProxy extends CursorProxyBase {
    private CardInfo itemCard;

    private VideoCursorProxyInfo videoInfo;

    public CloudFileCursorProxy(VideoCursorProxyInfo info) {
        super();
        videoInfo = info;
    }

    @Override
    public Object parseCursorItem(Cursor cursor) {
        // The CardInfo, with the column indexes it reads, is built once from the first cursor and
        // reused for every later cursor.
        if (itemCard == null) {
            itemCard = new CardInfo(cursor, ColumnIndexes.fromCursor(cursor));
        }
        return itemCard.parseCursor(cursor);
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return 1;
    }

    @Override
    public int getFooterCount() {
        // Base 100 plus the info's cache key; a cache key of 29 gives 129, and a null info gives
        // 100.
        return 100 + (videoInfo != null? videoInfo.getCacheKey() : 0);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        // A null info yields no loader. No selection is passed, only the sort order from
        // getSortOrder.
        if (videoInfo == null) {
            return null;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        String sortOrder = videoInfo.getSortOrder();

        Uri uri = CloudFileContract.CloudFileUris2.getUri(1, bduss);

        return new SafeCursorLoader(context, uri,
                CloudFileContract.Query.PROJECTION,
                null, null, sortOrder);
    }
}
