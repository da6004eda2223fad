/*
 * Adapter for picking cloud files to add to a playlist: it reuses PickCloudFileAdapter's row
 * binding and then sets the check mark for each row.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskAdapter;
import com.baidu.netdisk.ui.cloudfile.PickCloudFileAdapter;
import com.baidu.netdisk.ui.cloudfile.SelectMode;
import com.baidu.netdisk.ui.widget.PullWidgetListView;

/**
 * 添加到播放列表适配器
 *
 */

public class PlayListFilePickAdapter extends PickCloudFileAdapter {
    public PlayListFilePickAdapter(BaseNetdiskFragment mFragment, PullWidgetListView listview,
                                   @NonNull SelectMode selectMode) {
        super(mFragment, listview, selectMode);
    }

    @Override
    protected void bindListView(View view, Cursor cursor) {
        super.bindListView(view, cursor);
        MyNetdiskAdapter.ViewHolder holder = (MyNetdiskAdapter.ViewHolder) view.getTag();
        // 第3列为是否目录
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));
        // Set on every row first because list rows are reused, and a row that showed a directory
        // would otherwise keep its hidden mark.
        holder.itemLayout.showCheckMarkDrawable(true);
        // Directories hide both the check mark and directoryView, so only files appear selectable.
        if (isDir) {
            // 目录不显示勾选标记
            holder.itemLayout.showCheckMarkDrawable(false);
            holder.directoryView.setVisibility(View.GONE);
        }
    }
}
