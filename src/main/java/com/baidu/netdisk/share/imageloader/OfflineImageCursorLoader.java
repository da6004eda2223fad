/*
 * Builds an image-preview cursor over cloud files whose fids appear in a given list, sorted in
 * that list's order, and records where the current fid sits. createLoader runs the query
 * synchronously against a URI built from the account's bduss. An instance exists only once a
 * non-empty cursor is in hand, so isReady always returns true and destroy closes that cursor.
 */
package com.baidu.netdisk.share.imageloader;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.preview.image.ImageCursorLoader;

import java.util.List;

public class OfflineImageCursorLoader extends ImageCursorLoader {

    private OfflineImageCursorLoader(ObjectCursor<CloudFile> cursor, int position) {
        super(cursor, position);
    }

    public static OfflineImageCursorLoader createLoader(Context context, String currentDataFid,
                                                        List<String> dataFids) {
        // 查询图片文件，按照fidlist来排序
        final Uri uri = CloudFileContract.CloudFileUris2.buildFilesUri(AccountUtils.getInstance().getBduss());
        // Both builders grow in one pass: an IN list for the filter and a CASE expression used as
        // the sort order. For example, fids [a, b] give ( 'a','b' ) and CASE WHEN fid='a' THEN 0
        // WHEN fid='b' THEN 1 ELSE 2 END.
        StringBuilder whereFidInBuilder = new StringBuilder();
        StringBuilder fidsResortBuilder = new StringBuilder();
        fidsResortBuilder.append("CASE");

        whereFidInBuilder.append("( ");
        int size = dataFids.size();
        int i = 0;
        for (String fid : dataFids) {
            // sqlEscapeString quotes and escapes each fid before it is spliced into SQL;
            // String.valueOf turns a null fid into the text null.
            whereFidInBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(fid)));

            fidsResortBuilder.append(" WHEN ");
            fidsResortBuilder.append("fid");
            fidsResortBuilder.append("=");
            // i equals the loop's position in the list, so this is the same fid as above, and its
            // THEN value is its list index.
            fidsResortBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(dataFids.get(i))));
            fidsResortBuilder.append(" THEN ");
            fidsResortBuilder.append(i);

            ++i;
            // A comma goes after every fid except the last.
            if (i != size) {
                whereFidInBuilder.append(",");
            }
        }
        fidsResortBuilder.append(" ELSE ");
        fidsResortBuilder.append(dataFids.size());
        fidsResortBuilder.append(" END");
        whereFidInBuilder.append(" )");
        // Selects only rows whose file_category equals the bound argument 3 and whose fid is in
        // the list.
        String where = "file_category"
                + " =? AND "
                + "fid"
                + " in " + whereFidInBuilder.toString();

        Logger2.d("OfflineImagePreviewBeanLoader", "OpenImageLoader::onCreateLoader::where = " + where);
        Cursor cursor = context.getContentResolver().query(uri,
                CloudFileContract.Query.PROJECTION,
                where, new String[]{String.valueOf(3)},
                fidsResortBuilder.toString());
        // indexOf gives the current fid's list position. That is the right cursor position only
        // when every fid matched one row, because the CASE order puts rows in list order.
        int currentPosition = dataFids.indexOf(currentDataFid);
        // A null or empty cursor yields null, and an empty cursor is closed first.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // When the row count differs from the list size, list indexes no longer line up with rows,
        // so column 1 is scanned instead. For example, list [a, b, c] with rows a and b and
        // current fid b gives position 1. If the fid is absent, or a null currentDataFid makes
        // equals throw inside the try, the cursor is closed and null is returned.
        if (cursor.getCount() != dataFids.size()) {
            currentPosition = 0;
            boolean found = false;
            try {
                do {
                    if (currentDataFid.equals(cursor.getString(1))) {
                        found = true;
                        break;
                    }
                    ++currentPosition;
                } while (cursor.moveToNext());
            } catch (Exception e) {
            }
            if (!found) {
                cursor.close();
                return null;
            }

        }
        // The loader takes over the cursor; destroy is what closes it.
        ObjectCursor<CloudFile> objectCursor = new ObjectCursor<>(
                cursor, CloudFile.FACTORY);
        return new OfflineImageCursorLoader(objectCursor, currentPosition);
    }

    @Override
    public void destroy() {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public boolean isReady() {
        // Always true, since createLoader ran the query before construction.
        return true;
    }
}
