/*
 * Binds the story entry card in the recent list from a StoryCluster: cover bitmap, title, date and
 * an optional more link. Tapping the card or the more link hands the cluster to
 * RecentAdapter.toStoryCluster, with a boolean flag that tells the two paths apart. Closing
 * removes the entry and stores the cluster's close time in config.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.recent.ui.model.StoryCluster;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class StoryViewHolder
        extends BaseRecentViewHolder<StoryCluster> {

    /**
     * Cover image; on a recycled holder it may still hold the previous cover.
     */
    private ImageView storyCover;
    /**
     * Overlay over the cover, left visible only when the cluster supplies a cover bitmap.
     */
    private ImageView storyCoverLayer;
    private TextView mStoryTitle;
    private TextView mStoryDate;
    private TextView moreView;
    private ImageView mClose;

    public StoryViewHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        storyCover = (ImageView) itemView.findViewById(R.id.home_story_enter_cover);
        storyCoverLayer = (ImageView) itemView.findViewById(R.id.home_story_enter_cover_layer);
        mStoryTitle = (TextView) itemView.findViewById(R.id.home_story_enter_title);
        mStoryDate = (TextView) itemView.findViewById(R.id.home_story_enter_date);
        moreView = (TextView) itemView.findViewById(R.id.home_story_enter_more);
        mClose = (ImageView) itemView.findViewById(R.id.home_story_enter_close);
    }

    @Override
    public void bind(final StoryCluster cluster, int position) {
        // Incomplete data clears the row's earlier content and handlers and returns before showItem.
        if (TextUtils.isEmpty(cluster.getStoryId()) || TextUtils.isEmpty(cluster.getStoryTitle())) {
            NetDiskLog.w("MyRecentAdapter", "故事入口数据不正确." + cluster.toString());
            storyCover.setImageDrawable(null);
            storyCoverLayer.setVisibility(View.GONE);
            mStoryTitle.setText(null);
            mStoryDate.setText(null);
            moreView.setOnClickListener(null);
            itemView.setOnClickListener(null);
            mClose.setOnClickListener(null);
            return;
        }
        // The overlay's final state depends only on the cover bitmap, because the branch below
        // always sets it. For example, a recycled card with an old drawable but a null bitmap ends
        // with the overlay gone while storyCover keeps the old drawable.
        storyCoverLayer.setVisibility(View.GONE);
        if (storyCover.getDrawable() != null) {
            // 先设置上一次加载成功的图片
            storyCover.setImageDrawable(storyCover.getDrawable());
            storyCoverLayer.setVisibility(View.VISIBLE);
        }

        if (cluster.getCoverBitmap() == null) {
            NetDiskLog.e("MyRecentAdapter", "Home story enter cover load fail.");
            storyCoverLayer.setVisibility(View.GONE);
        } else {
            NetDiskLog.e("MyRecentAdapter", "Home story enter cover load success.");
            storyCover.setImageBitmap(cluster.getCoverBitmap());
            storyCoverLayer.setVisibility(View.VISIBLE);
        }
        mStoryTitle.setText(cluster.getStoryTitle());
        mStoryDate.setText(cluster.getDateText());
        // The more link is hidden when hasMore is false, though its click handler is still
        // attached below.
        moreView.setVisibility(cluster.hasMore() ? View.VISIBLE : View.GONE);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_story_more_click");
                // Passing false here, and true for the card tap, is the only difference between
                // the two navigation paths.
                mRecentAdapter.toStoryCluster(cluster, false);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_story_card_click",
                        String.valueOf(cluster.getClusterId()), String.valueOf(cluster.getStoryId()));
                mRecentAdapter.toStoryCluster(cluster, true);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Close removes the entry first, then persists the cluster's close time with an
        // asynchronous commit, so the value outlives this holder.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mRecentAdapter.removeStoryEntry();
                // 记录用户主动关闭的故事
                ConfigPreferences.getConfig().putLong("home_story_enter_close_story_time", cluster.getCloseTime());
                ConfigPreferences.getConfig().asyncCommit();
                // The cluster id is turned into a string by concatenation with an empty string.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_story_card_close", cluster.getClusterId() + "");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        showItem();
    }
}
