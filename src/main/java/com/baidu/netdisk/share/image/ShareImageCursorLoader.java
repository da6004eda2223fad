/*
 * Builds an image preview loader over the cloud files whose fids appear in a given list, ordered
 * as that list and positioned on one chosen fid. createForFid queries the content provider, works
 * out the start index and wraps the open cursor. destroy closes that cursor.
 */
package com.baidu.netdisk.share.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.preview.image.BaseImageLoader;

import java.util.List;

public class ShareImageCursorLoader extends BaseImageLoader {

    private ShareImageCursorLoader(ObjectCursor<CloudFile> cursor, int currentPosition) {
        super(cursor, currentPosition);
    }

    @Override
    public boolean supportsPreview() {
        return true;
    }

    /**
     * Closes the cursor that createForFid left open; call this once the preview is finished.
     */
    @Override
    public void destroy() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    public static ShareImageCursorLoader createForFid(Context context, String fid, List<String> mFidList) {
        Uri uri = CloudFileContract.CloudFileUris2.buildFilesUri(AccountUtils.getInstance().getBduss());

        StringBuilder SortOrderSb = new StringBuilder();
        StringBuilder fidList = new StringBuilder();
        // The CASE expression sorts rows by their position in mFidList. For fids a and b it yields
        // CASE WHEN fid='a' THEN 0 WHEN fid='b' THEN 1 ELSE 2 END, with the IN list ( 'a','b' ).
        SortOrderSb.append("CASE");
        fidList.append("(").append(" ");
        int fidLength = mFidList.size();
        for (int i = 0; i < fidLength; i++) {
            // sqlEscapeString quotes each fid and doubles inner quotes, because the values are
            // spliced into the SQL text rather than bound.
            String quotedFid = DatabaseUtils.sqlEscapeString(String.valueOf(mFidList.get(i)));
            fidList.append(quotedFid);
            SortOrderSb.append(" WHEN ").append("fid").append("=").append(quotedFid).append(" THEN ").append(i);
            if (i != fidLength - 1) {
                fidList.append(",");
            }
        }
        SortOrderSb.append(" ELSE ").append(fidLength).append(" END");
        fidList.append(" )");

        final String where = "file_category =? AND fid in " + fidList.toString();
        Logger2.d("OfflineImagePreviewBeanLoader", "OpenImageLoader::onCreateLoader::where = " + where);
        ContentResolver resolver = context.getContentResolver();

        // Only the category is a bound argument, passed as the string "3".
        Cursor c = resolver.query(uri, CloudFileContract.Query.PROJECTION, where, new String[] { String.valueOf(3) }, SortOrderSb.toString());
        int index = -1;
        if (c != null && c.moveToFirst()) {
            int currentIndex = mFidList.indexOf(fid);
            // When the row count matches the list size, the code relies on the CASE sort to put
            // rows in list order and takes the list index of fid. Otherwise it scans the rows,
            // comparing column 1 with fid and counting rows until a match.
            if (c.getCount() != mFidList.size() ) {
                index = 0;
                boolean isFind = false;
                try {
                    do {
                        String curFid = c.getString(1);
                        if (fid.equals(curFid)) {
                            isFind = true;
                            break;
                        }
                        index ++;
                    } while (c.moveToNext());
                } catch (Exception e) {
                    // 查找出错时按未找到处理
                }

                // An exception during the scan, or no matching row, closes the cursor and returns
                // null.
                if (!isFind) {
                    c.close();
                    return null;
                }
            } else {
                index = currentIndex;
            }
        } else {
            // A null cursor or an empty result also yields null.
            if (c != null) {
                c.close();
            }
            return  null;
        }
        // The still-open cursor passes to the new loader, which releases it in destroy.
        return new ShareImageCursorLoader(new ObjectCursor<CloudFile>(c, CloudFile.FACTORY), index);
    }
}
