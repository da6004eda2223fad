/*
 * Shows an image record as a title, a time and a row of at most three square thumbnails, rebuilt
 * on each bind. A tap hands that row to the adapter and opens the preview of all the record's
 * files, starting from the first.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.recent.ui.view.RecentMultiMediaLayout;

/**
 * A record of images (type 2): its title and up to three thumbnails; a tap opens the images'
 * preview from the thumbnails.
 */
public class MediaLayoutHolder extends BaseRecentItemHolder {

    private static final int MAX_THUMBNAILS = 3;

    private final TextView mTitle;
    private final TextView mTime;
    private final RecentMultiMediaLayout mMediaLayout;

    public MediaLayoutHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mTitle = (TextView) itemView.findViewById(R.id.recent_title);
        mTime = (TextView) itemView.findViewById(R.id.recent_time);
        mMediaLayout = (RecentMultiMediaLayout) itemView.findViewById(R.id.recent_media_layout);
    }

    @Override
    public void bind(RecentFileGroupItem data, int position) {
        super.bind(data, position);
        mTitle.setText(data.title);
        mTime.setText(mRecentItem.getTime());
        // Holders are recycled, so thumbnails of the previous record are removed before new ones
        // are added.
        mMediaLayout.removeAllViews();
        // A record with 5 files shows 3 thumbnails, one with 2 shows 2, and null files show none.
        int count = data.files == null ? 0 : Math.min(MAX_THUMBNAILS, data.files.size());
        int size = itemView.getResources().getDimensionPixelSize(R.dimen.recent_media_thumbnail_size);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(itemView.getContext());
            RecentAdapter.setImageThumbnial(image, data.files.get(i));
            mMediaLayout.addView(image, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    protected void onSingleItemClick() {
        // The adapter is given the thumbnail row before the preview opens, and 0 starts the
        // preview at the first file.
        mRecentAdapter.setImageLayout(mMediaLayout);
        mRecentAdapter.openImagePreview(mItem.recordId, 0, mItem.files, mMediaLayout);
    }
}
