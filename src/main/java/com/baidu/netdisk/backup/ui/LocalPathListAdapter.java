/*
 * Binds rows from a cursor that has AudioParentDirCursorLoader's COLUMN_DIR and COLUMN_COUNT
 * columns, and keeps the selected rows as a set of cursor positions. The click listener set by the
 * owner is attached to each row's toggle, and the toggle's tag carries the row position. Selection
 * changes only through addSelectedPosition, removeSelectedPosition, removeAllSelectItem and
 * swapCursor. getSelectedItems turns the positions back into folders.
 */
package com.baidu.netdisk.backup.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.localfile.basecursorloader.AudioParentDirCursorLoader;
import com.baidu.netdisk.localfile.model.LocalFileItem;

import java.io.File;
import java.util.HashSet;

/**
 * The local folders offered for backup, one row per folder (its name, path and how many files of
 * the kind it holds), each with a toggle (id selection_frag_view, tagged with the row's position)
 * that selects it.
 */
public class LocalPathListAdapter extends CursorAdapter {

    /** Folders of audio files (AudioParentDirCursorLoader's rows). */
    static final int TYPE_AUDIO = 2;

    /**
     * Chooses the info string: TYPE_AUDIO uses the audio count text, and any other value uses the
     * generic file count text.
     */
    private final int mType;

    /**
     * A set of positions, so adding the same position twice still counts once in getSelectedCount.
     */
    private final HashSet<Integer> mSelected = new HashSet<Integer>();

    private View.OnClickListener mOnClickListener;

    public LocalPathListAdapter(Context context, int type) {
        // Starts with no cursor and with autoRequery off, so rows come only from swapCursor.
        super(context, null, false);
        mType = type;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void addSelectedPosition(int position) {
        mSelected.add(position);
    }

    public void removeSelectedPosition(int position) {
        mSelected.remove(position);
    }

    public void removeAllSelectItem() {
        mSelected.clear();
    }

    public int getSelectedCount() {
        return mSelected.size();
    }

    /**
     * The folders selected, by position.
     */
    public SparseArray<LocalFileItem> getSelectedItems() {
        // Built anew on each call from the current cursor. Positions past its end are skipped, and
        // a null cursor gives an empty array. Building it moves the cursor.
        SparseArray<LocalFileItem> items = new SparseArray<LocalFileItem>();
        Cursor cursor = getCursor();
        for (int position : mSelected) {
            if (cursor != null && cursor.moveToPosition(position)) {
                items.put(position, new LocalFileItem(cursor.getString(
                        cursor.getColumnIndex(AudioParentDirCursorLoader.COLUMN_DIR))));
            }
        }
        return items;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Old positions would point at different folders in the new cursor, so the selection is
        // reset.
        mSelected.clear();
        return super.swapCursor(newCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_local_path, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(AudioParentDirCursorLoader.COLUMN_DIR));
        int count = cursor.getInt(cursor.getColumnIndex(AudioParentDirCursorLoader.COLUMN_COUNT));
        ((TextView) view.findViewById(R.id.local_path_name)).setText(new File(path).getName());
        ((TextView) view.findViewById(R.id.local_path_info)).setText(context.getString(
                mType == TYPE_AUDIO ? R.string.local_path_audio_count : R.string.local_path_file_count, count, path));
        View selection = view.findViewById(R.id.selection_frag_view);
        // The tag is the only link from a tapped toggle back to its row, and it holds the Integer
        // from getPosition.
        selection.setTag(cursor.getPosition());
        selection.setSelected(mSelected.contains(cursor.getPosition()));
        selection.setOnClickListener(mOnClickListener);
    }
}
