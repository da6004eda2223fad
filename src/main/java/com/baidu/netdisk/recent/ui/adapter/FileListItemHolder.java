/*
 * Binds a record row from its first file, falling back to the record's title when it has no files;
 * subclasses keep this binding and change only what a tap does.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A record row with its first file: icon, name, when and where it was used.
 */
public class FileListItemHolder extends BaseRecentItemHolder {

    private final ImageView mIcon;
    private final TextView mName;
    private final TextView mTime;
    private final TextView mFrom;

    public FileListItemHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mIcon = (ImageView) itemView.findViewById(R.id.recent_file_icon);
        mName = (TextView) itemView.findViewById(R.id.recent_file_name);
        mTime = (TextView) itemView.findViewById(R.id.recent_time);
        mFrom = (TextView) itemView.findViewById(R.id.recent_from);
    }

    @Override
    public void bind(RecentFileGroupItem data, int position) {
        // Runs first because it sets mRecentItem, which the time and source texts below read.
        super.bind(data, position);
        // Only the first file is shown, even when the record has several.
        if (data.files != null && !data.files.isEmpty()) {
            CloudFile file = data.files.get(0);
            RecentAdapter.setImageThumbnial(mIcon, file);
            mName.setText(file.getFileName());
        } else {
            // Clears the thumbnail a recycled holder may still show from its previous record.
            mIcon.setImageDrawable(null);
            mName.setText(data.title);
        }
        mTime.setText(mRecentItem.getTime());
        mFrom.setText(mRecentItem.from);
    }
}
