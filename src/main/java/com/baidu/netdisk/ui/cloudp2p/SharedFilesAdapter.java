package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.util.FileSizeUtils;

/**
 * Rows of the files sent in a conversation: the file's name, its size (none for a folder) and who
 * sent it. The cursor holds server_filename, size, is_dir and uname.
 */
class SharedFilesAdapter extends CursorAdapter {

    static final String[] PROJECTION = {"_id", "fsid", "server_filename", "size", "is_dir", "uname", "category"};

    SharedFilesAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_shared_file, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.shared_file_name))
                .setText(cursor.getString(cursor.getColumnIndex("server_filename")));
        boolean isDir = cursor.getInt(cursor.getColumnIndex("is_dir")) == 1;
        String sender = cursor.getString(cursor.getColumnIndex("uname"));
        String size = isDir ? context.getString(R.string.shared_file_folder)
                : FileSizeUtils.formatFileSize(cursor.getLong(cursor.getColumnIndex("size")));
        ((TextView) view.findViewById(R.id.shared_file_info))
                .setText(sender == null ? size : context.getString(R.string.shared_file_info, size, sender));
    }
}
