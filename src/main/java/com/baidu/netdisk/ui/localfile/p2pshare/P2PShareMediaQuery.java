/*
 * Queries the media library at the given content URI for file paths, newest modified first. Empty
 * paths are excluded by the query and null paths in the loop. Each remaining path becomes a row
 * named by its last path element, and that name also picks the row's icon.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the nearby-send pages of one kind of media (audio, videos): one per file of the
 * media library, newest first.
 */
final class P2PShareMediaQuery {

    private P2PShareMediaQuery() {
    }

    static List<P2PShareListFragment.Entry> files(Context context, Uri uri) {
        List<P2PShareListFragment.Entry> entries = new ArrayList<P2PShareListFragment.Entry>();
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATA + "<>''", null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list, which the page then shows as empty.
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    String name = new File(path).getName();
                    entries.add(new P2PShareListFragment.Entry(name, name, P2PShareListFragment.single(path)));
                }
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
