/*
 * Binds each row of a bucket cursor (columns BUCKET_PATH, NAME, _count, COVER_PHOTO_PATH_0) to an
 * album view with a check box, and keeps the checked rows in mSelectedItems keyed by cursor
 * position. Each swapCursor rebuilds that set from the saved backup folders before the new cursor
 * is shown. setChoiceMode replaces the set as a whole, and taps edit it one row at a time. Only a
 * user tap logs a statistic and tells the IOnCheckBoxListener; changes made in code tell nobody.
 * Callers read the result through getSelectedCount and getSelectedItems, and getSelectedItems
 * hands out the field itself rather than a copy.
 */
package com.baidu.netdisk.backup.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.albumbackup.AlbumBackupOption;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupPathProcessor;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local albums of the backup settings (rows of the merged bucket cursor), each with a check
 * box: the checked ones are backed up. A new list starts with the albums under the chosen backup
 * folders checked (the camera and screenshots folders when none was chosen).
 */
public class BucketsListAdapter extends CursorAdapter {

    /** Tapping single albums. */
    public static final int CHOICE_MODE_SELECT_NORMAL = 0;

    /** Every album is checked. */
    public static final int CHOICE_MODE_SELECT_ALL = 1;

    /** No album is checked. */
    public static final int CHOICE_MODE_SELECT_NONE = 2;

    /** Told after the user checked or unchecked an album. */
    public interface IOnCheckBoxListener {

        void onCheckBoxListener();
    }

    /**
     * Passed with every check statistic; a null value is logged as an empty string.
     */
    private final String mToPage;

    /** The checked albums by position. */
    private final SparseArray<BucketItem> mSelectedItems = new SparseArray<BucketItem>();

    /**
     * Set through setOnCheckBoxListener and may stay null, in which case a tap is only logged.
     */
    private IOnCheckBoxListener mListener;

    /**
     * @param toPage the page the settings were opened for (kept with the statistics of a tap)
     */
    public BucketsListAdapter(Context context, String toPage) {
        // Starts without a cursor and with flags 0, so no content observer or requery is
        // registered; rows appear only through swapCursor.
        super(context, null, 0);
        mToPage = toPage;
    }

    public void setOnCheckBoxListener(IOnCheckBoxListener listener) {
        mListener = listener;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The selection is rebuilt before the base class swaps, so the first bindView of the new
        // cursor already sees the right check states; positions from the old cursor would not
        // match the new rows.
        initSelection(newCursor);
        return super.swapCursor(newCursor);
    }

    /** The albums under the chosen backup folders are checked. */
    private void initSelection(Cursor cursor) {
        // Clearing first means a null or empty cursor leaves nothing checked.
        mSelectedItems.clear();
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        // The saved folders are read once per cursor, not once per row.
        List<String> dirs = getBackupDirs();
        int pathIndex = cursor.getColumnIndex("BUCKET_PATH");
        do {
            String path = cursor.getString(pathIndex);
            // A row without a path can't match any folder; continue inside a do-while still
            // reaches moveToNext.
            if (path == null) {
                continue;
            }
            for (String dir : dirs) {
                // A row is checked when its folder is a chosen folder or lies under one: with dir
                // /sdcard/DCIM, both /sdcard/DCIM and /sdcard/DCIM/Camera match, but /sdcard/DCIMX
                // does not. The break stops at the first matching dir.
                if (path.equals(dir) || isParentPath(dir, path)) {
                    mSelectedItems.put(cursor.getPosition(), new BucketItem(path));
                    break;
                }
            }
        } while (cursor.moveToNext());
    }

    /**
     * Returns the folders saved under the processor's key as one string joined by "@#", dropping
     * empty pieces, so "a@#@#b" gives [a, b]. When nothing is saved, it returns the processor's
     * folders for a fresh AlbumBackupOption.
     */
    private static List<String> getBackupDirs() {
        PhotoBackupPathProcessor processor = new PhotoBackupPathProcessor();
        String saved = ConfigPreferences.getInstance().getString(processor.getBackupDirsKey());
        List<String> dirs = new ArrayList<String>();
        if (TextUtils.isEmpty(saved)) {
            dirs.addAll(processor.getBackupDirs(new AlbumBackupOption()));
            return dirs;
        }
        for (String dir : saved.split("@#")) {
            if (!TextUtils.isEmpty(dir)) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /**
     * Checks every album (ALL) or none (NONE) at once; NORMAL leaves the choice to the taps.
     */
    public void setChoiceMode(int mode) {
        // NONE empties the map, ALL fills it, and any other value leaves it as it is.
        if (mode == CHOICE_MODE_SELECT_NONE) {
            mSelectedItems.clear();
        } else if (mode == CHOICE_MODE_SELECT_ALL) {
            Cursor cursor = getCursor();
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("BUCKET_PATH");
                do {
                    // Every row is put, including rows whose path is null; keying by position
                    // means a row that is already checked is only replaced.
                    mSelectedItems.put(cursor.getPosition(), new BucketItem(cursor.getString(pathIndex)));
                } while (cursor.moveToNext());
            }
        }
    }

    public int getSelectedCount() {
        return mSelectedItems.size();
    }

    public SparseArray<BucketItem> getSelectedItems() {
        return mSelectedItems;
    }

    /** Whether child lies inside the folder parent. */
    public boolean isParentPath(String parent, String child) {
        if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(child)) {
            return false;
        }
        // The separator is appended so that a sibling with the same prefix doesn't count: parent
        // /a/b matches /a/b/c but not /a/bc, and a child equal to the parent gives false.
        String prefix = parent.endsWith(File.separator) ? parent : parent + File.separator;
        return child.startsWith(prefix);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.album_backup_bucket_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Position and path are captured as finals for the listeners below; each bind of a
        // recycled view installs new listeners with that row's values.
        final int position = cursor.getPosition();
        final String path = cursor.getString(cursor.getColumnIndex("BUCKET_PATH"));
        ((TextView) view.findViewById(R.id.bucket_name)).setText(cursor.getString(cursor.getColumnIndex("NAME")));
        ((TextView) view.findViewById(R.id.bucket_count)).setText(
                String.valueOf(cursor.getInt(cursor.getColumnIndex("_count"))));
        String cover = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_0"));
        ImageView coverView = (ImageView) view.findViewById(R.id.bucket_cover);
        // Without a cover path no image is loaded.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(new File(cover), coverView);
        }

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check_box);
        // The old listener is detached before setChecked; otherwise restoring the state of a
        // recycled view would fire the previous row's listener and write into that row's position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mSelectedItems.get(position) != null);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener only keeps the map in step with the box, and it fires for every
                // change, including the one made by a row tap.
                if (isChecked) {
                    mSelectedItems.put(position, new BucketItem(path));
                } else {
                    mSelectedItems.remove(position);
                }
            }
        });
        // By the time onClick runs, the check box has already toggled itself, so isChecked gives
        // the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserChecked(checkBox.isChecked());
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling here fires the change listener above, which updates the map before the
                // tap is reported.
                checkBox.setChecked(!checkBox.isChecked());
                onUserChecked(checkBox.isChecked());
            }
        });
    }

    /**
     * Logs the check or uncheck operation with mToPage, then calls the listener if one is set.
     */
    private void onUserChecked(boolean checked) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                checked ? "common_backup_setting_album_check" : "common_backup_setting_album_uncheck",
                mToPage == null ? "" : mToPage);
        if (mListener != null) {
            mListener.onCheckBoxListener();
        }
    }
}
