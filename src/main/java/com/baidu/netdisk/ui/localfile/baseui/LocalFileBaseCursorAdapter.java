package com.baidu.netdisk.ui.localfile.baseui;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;

import com.baidu.netdisk.localfile.model.FileItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A list of local files from a cursor whose rows the user picks: the picked rows are kept by
 * position. Subclasses say which file a row is and how many of the rows can be picked.
 */
public abstract class LocalFileBaseCursorAdapter extends CursorAdapter {

    private final Set<Integer> mSelectedPositions = new HashSet<Integer>();

    public LocalFileBaseCursorAdapter(Context context) {
        super(context, null, 0);
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public void addSelectedPosition(int position) {
        mSelectedPositions.add(position);
    }

    public void removeSelectedPosition(int position) {
        mSelectedPositions.remove(position);
    }

    public void removeAllSelected() {
        mSelectedPositions.clear();
    }

    public int getSelectedCount() {
        return mSelectedPositions.size();
    }

    /** The files of the rows picked, in row order. */
    public List<FileItem> getSelectedFiles() {
        List<FileItem> files = new ArrayList<FileItem>();
        for (int position : new TreeSet<Integer>(mSelectedPositions)) {
            files.add(getSelectedFile(position));
        }
        return files;
    }

    /** The file of the row at this position. */
    public abstract FileItem getSelectedFile(int position);

    /** How many rows can be picked. */
    public abstract int getSelectableCount();
}
