package com.baidu.netdisk.ui.localfile.baseui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.utils.FileType;

/**
 * The cloud files of a folder (rows of the local cloud file table in Query's columns) as a plain
 * list: each row shows its type icon and its name.
 */
public class AbstractFileNetListAdapter extends CursorAdapter {

    /** The columns the adapter reads; server path at 2 and file name at 3. */
    public static class Query {
        public static final String[] PROJECTION = {
                "_id", "isdir", "server_path", "file_name"
        };

        static final int ISDIR = 1;

        static final int FILE_NAME = 3;
    }

    public AbstractFileNetListAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.local_file_sdcard_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = cursor.getString(Query.FILE_NAME);
        ((TextView) view.findViewById(R.id.file_name_text)).setText(name);
        ((ImageView) view.findViewById(R.id.file_icon))
                .setImageResource(FileType.getFileIcon(name, cursor.getInt(Query.ISDIR) == 1));
        view.findViewById(R.id.selection_frag_view).setVisibility(View.GONE);
    }
}
