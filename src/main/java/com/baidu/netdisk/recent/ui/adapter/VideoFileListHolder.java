package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A record of one video (type 104): its icon, name, when and where; a tap plays it.
 */
public class VideoFileListHolder extends BaseRecentItemHolder {

    private final ImageView mPreview;
    private final TextView mTitle;
    private final TextView mTime;
    private final TextView mFrom;

    public VideoFileListHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mPreview = (ImageView) itemView.findViewById(R.id.home_recent_video_preview);
        mTitle = (TextView) itemView.findViewById(R.id.home_recent_video_title);
        mTime = (TextView) itemView.findViewById(R.id.recent_time);
        mFrom = (TextView) itemView.findViewById(R.id.recent_from);
    }

    @Override
    public void bind(RecentFileGroupItem data, int position) {
        super.bind(data, position);
        if (data.files != null && !data.files.isEmpty()) {
            CloudFile file = data.files.get(0);
            RecentAdapter.setImageThumbnial(mPreview, file);
            mTitle.setText(file.getFileName());
        } else {
            mPreview.setImageDrawable(null);
            mTitle.setText(data.title);
        }
        mTime.setText(mRecentItem.getTime());
        mFrom.setText(mRecentItem.from);
    }
}
