/*
 * Groups the external picture library into one row per album id. The query returns pictures
 * newest-modified first, so albums come in the order of their newest picture and each album's path
 * list also runs newest first. The row icon is chosen from the file name of that newest picture,
 * and sending the row sends every path in its list.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.netdisk.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends whole picture albums to a nearby device: each row is an album ("name (count)"), sent as
 * all its pictures.
 */
public class P2PShareFileBucketFragment extends P2PShareListFragment {

    @Override
    protected List<Entry> loadEntries(Context context) {
        // Both maps are keyed by album id; LinkedHashMap keeps first-seen order, which is what
        // orders the rows.
        LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
        LinkedHashMap<String, List<String>> pictures = new LinkedHashMap<String, List<String>>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA},
                null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucket = cursor.getString(0);
                    String path = cursor.getString(2);
                    // A picture with no album id or no path is skipped, so it is neither counted
                    // nor sent.
                    if (bucket == null || path == null) {
                        continue;
                    }
                    // The first picture seen of an album fixes the album's display name and starts
                    // its path list.
                    if (!pictures.containsKey(bucket)) {
                        names.put(bucket, cursor.getString(1));
                        pictures.put(bucket, new ArrayList<String>());
                    }
                    pictures.get(bucket).add(path);
                }
            } finally {
                cursor.close();
            }
        }
        List<Entry> entries = new ArrayList<Entry>();
        for (Map.Entry<String, List<String>> album : pictures.entrySet()) {
            List<String> paths = album.getValue();
            // An album named X with three pictures gives a row formatted from X and 3;
            // paths.get(0) cannot fail, since each list gets a path when it is created.
            entries.add(new Entry(context.getString(R.string.local_file_category_row, names.get(album.getKey()),
                    paths.size()), paths.get(0), paths));
        }
        return entries;
    }
}
