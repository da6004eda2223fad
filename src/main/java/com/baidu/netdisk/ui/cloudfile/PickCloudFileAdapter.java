package com.baidu.netdisk.ui.cloudfile;

import android.support.annotation.NonNull;

import com.baidu.netdisk.ui.widget.PullWidgetListView;

/**
 * The list of a cloud file picker: the drive's rows as the file list shows them, chosen in the
 * given mode (one file or several).
 */
public class PickCloudFileAdapter extends MyNetdiskAdapter {

    protected final SelectMode mSelectMode;

    public PickCloudFileAdapter(BaseNetdiskFragment fragment, PullWidgetListView listView,
                                @NonNull SelectMode selectMode) {
        super(fragment, listView);
        mSelectMode = selectMode;
    }
}
