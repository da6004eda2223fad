package com.baidu.netdisk.uiframe.cardimpl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;

/**
 * Shows one video of a video card: its thumbnail, its name and, for a recent video, when it was
 * last watched.
 */
public class VideoItemBinder {

    private ImageView mThumbnail;
    private TextView mName;
    private TextView mTime;

    public void onCreateView(View view) {
        mThumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
        mName = (TextView) view.findViewById(R.id.video_name);
        mTime = (TextView) view.findViewById(R.id.video_time);
    }

    /**
     * A null info (the data was no card) clears the views; a null or timeless recent item hides
     * the time.
     */
    public void bind(CardInfo info, RecentItem recentItem) {
        CloudFile file = info == null ? null : info.mCloudFile;
        if (mName != null) {
            mName.setText(file == null ? "" : file.getFileName());
        }
        if (mThumbnail != null) {
            if (file == null) {
                mThumbnail.setImageResource(R.drawable.icon_list_videofile);
            } else {
                ImageLoader.getInstance().displayThumbnail(file.getFilePath(), R.drawable.icon_list_videofile,
                        0, 0, true, ThumbnailSizeType.GRID_THUMBNAIL_SIZE, mThumbnail, null);
            }
        }
        if (mTime != null) {
            if (recentItem == null || recentItem.displayTime == null) {
                mTime.setVisibility(View.GONE);
            } else {
                mTime.setVisibility(View.VISIBLE);
                mTime.setText(recentItem.displayTime);
            }
        }
    }
}
