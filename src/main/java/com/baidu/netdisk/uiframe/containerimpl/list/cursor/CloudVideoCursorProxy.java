/*
 * Supplies cloud video rows to a list. It queries the current account's video URI with the
 * selection, arguments and sort order that VideoCursorProxyInfo builds from its duration filter
 * and sort settings, and turns each row into an item through a CardInfo created from the first
 * cursor.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.uiframe.cardimpl.CardInfo;
import com.baidu.netdisk.uiframe.cardimpl.ColumnIndexes;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class CloudVideoCursorProxy extends CursorProxyBase {
    private CardInfo itemCard;

    private VideoCursorProxyInfo videoInfo;

    public CloudVideoCursorProxy(VideoCursorProxyInfo info) {
        super();
        videoInfo = info;
    }

    @Override
    public Object parseCursorItem(Cursor cursor) {
        // Built once with the first cursor's column indexes and reused for every later cursor.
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
        // Base 200 plus the cache key, so a change of filter or sort changes this value; filter 2
        // with sort 1 ascending gives 200 + 1 + 2 + 16 = 219.
        return 200 + (videoInfo != null? videoInfo.getCacheKey() : 0);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        // Returns no loader without info. getSelection and getSelectionArgs both read the same
        // mFilterType, so their placeholders and values match.
        if (videoInfo == null) {
            return null;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = BaseCloudImageContract.CloudImageUris.getVideoUri(bduss);

        return new SafeCursorLoader(context, uri,
                CloudImageContract.CloudVideoFileQuery.PROJECTION,
                videoInfo.getSelection(), videoInfo.getSelectionArgs(), videoInfo.getSortOrder());
    }
}
