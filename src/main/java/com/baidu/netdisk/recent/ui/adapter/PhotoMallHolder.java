package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;

/**
 * A photo mall record (type 110): its title and time; a tap opens the page of its files.
 */
public class PhotoMallHolder extends BaseRecentItemHolder {

    private final TextView mTitle;
    private final TextView mTime;

    public PhotoMallHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mTitle = (TextView) itemView.findViewById(R.id.recent_title);
        mTime = (TextView) itemView.findViewById(R.id.recent_time);
    }

    @Override
    public void bind(RecentFileGroupItem data, int position) {
        super.bind(data, position);
        mTitle.setText(data.title);
        mTime.setText(mRecentItem.getTime());
    }
}
