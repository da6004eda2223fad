package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.ui.widget.BaseFragment;

import java.util.ArrayList;

/**
 * The "local files" page of a file picker: the device's files by category (pictures, videos,
 * music, documents), each with how many the device holds.
 */
public class LocalFileCategoryFragment extends BaseFragment {

    private static final String TAG = "LocalFileCategoryFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_local_file_category, container, false);
        ListView list = (ListView) mLayoutView.findViewById(R.id.local_file_category_list);
        ArrayList<String> rows = new ArrayList<String>();
        rows.add(getString(R.string.local_file_category_row, getString(R.string.local_file_category_image),
                count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)));
        rows.add(getString(R.string.local_file_category_row, getString(R.string.local_file_category_video),
                count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null)));
        rows.add(getString(R.string.local_file_category_row, getString(R.string.local_file_category_music),
                count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)));
        rows.add(getString(R.string.local_file_category_row, getString(R.string.local_file_category_document),
                count(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.MIME_TYPE
                        + " IN ('application/pdf','application/msword','text/plain')")));
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
        return mLayoutView;
    }

    /**
     * How many rows of uri match; 0 when the media can't be read.
     */
    private int count(Uri uri, @Nullable String selection) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                    selection, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            Logger.w(TAG, "media not readable", e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
