/*
 * Supplies a list container with cloud-file rows. createCursorLoader queries the cloud-file search
 * URI for the current account's session value, using the contract's projection with no selection
 * or sort. parseCursorItem turns each row into a list item through one reused CloudFileItem. Every
 * row reports the same view type, and a fixed footer count is returned.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.Loader;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.uiframe.cardimpl.CloudFileItem;
import com.baidu.netdisk.uiframe.cardimpl.ColumnIndexes;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

public class CloudFileCursorContainer extends CursorProxyBase {
    /**
     * Created on the first parsed row and kept for every later row.
     */
    private CloudFileItem mInfo;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Object parseCursorItem(Cursor item) {
        if (mInfo == null) {
            // Column indexes are resolved once, from the first cursor seen, so later cursors must
            // share that column layout.
            mInfo = new CloudFileItem(item, ColumnIndexes.fromCursor(item));
        }
        return mInfo.fromCursor(item);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context hostActivity, int transId) {
        Uri resultUri = CloudFileContract.CloudFileSearchUriBuilder.buildUri(AccountUtils.getInstance().getBduss());
        String[] projection = CloudFileContract.Query.PROJECTION;
        return new SafeCursorLoader(hostActivity, resultUri, projection,
                null, null, null);
    }

    @Override
    public int getItemViewType(int dataIndex, Cursor cursor) {
        return 7;
    }

    @Override
    public int getFooterCount() {
        return 500;
    }

}
