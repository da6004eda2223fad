/*
 * Binds one banner row in the recent list: it loads the banner picture, and a tap either plays a
 * video through the plugin helper or opens a rich-media page, depending on the banner's data type.
 * The close icon removes the banner through the shared RecentAdapter and records the dismissal.
 * For the video banner that record is a config flag, and for other banners it is a closed activity
 * in OperationManager. Both listeners are set again on every bind, so on a recycled holder they
 * capture the banner bound most recently, and bind ends with showItem.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.recent.ui.model.BannerModel;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class BannerViewHolder extends BaseRecentViewHolder<BannerModel> {

    /**
     * Shows the banner picture and receives the main tap.
     */
    private ImageView bannerImage;
    /**
     * Close icon; tapping it removes the banner row from the adapter.
     */
    private ImageView mClose;

    public BannerViewHolder(View itemView, final RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        bannerImage = (ImageView) itemView.findViewById(R.id.image_banner_content);
        mClose = (ImageView) itemView.findViewById(R.id.image_banner_close);
    }

    @Override
    public void bind(final BannerModel banner, int position) {

        if (bannerImage.getDrawable() != null) {
            // 先设置上一次加载成功的图片
            bannerImage.setImageDrawable(bannerImage.getDrawable());
        }
        // Loads the banner URL into the view with a background drawable as placeholder and no load
        // listener.
        ImageLoader.getInstance().displayWithListener(banner.getImageUrl(), R.drawable.recent_item_image_banner_bg, true,
                bannerImage, null);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Data type 1 is handled as a video banner; every other value falls through to the
                // rich-media page.
                if (banner.getDataType() == 1) {
                    // 视频banner，这里直接播放视频
                    PluginVideoPlayHelper helper = new PluginVideoPlayHelper();
                    final Context context = itemView.getContext();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_new_user_guide_click");
                    // If the video plugin still has to be installed, this callbacker is used; when
                    // installation finishes it calls play again with itself, so the same video
                    // starts once the plugin is present.
                    helper.play(context, banner.getJumpUrl(), banner.getFileName(),
                            new IVideoPluginInstallCallbacker() {
                                @Override
                                public void onVideoPluginInstallFinish() {
                                    helper.play(context, banner.getJumpUrl(), banner.getFileName(), this);
                                }

                                // Cancelling the install does nothing, so the user stays on the
                                // list.
                                @Override
                                public void onVideoPluginInstallCancel() {
                                }

                                @Override
                                public void onVideoPluginIgnore() {
                                    ToastUtil2.showToast(context, R.string.p2pshare_video_install_tips);
                                }
                            });
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_image_banner_click", String.valueOf(banner.getActivityId()));
                    // getStartIntent may return null, in which case the tap only records the
                    // statistic.
                    Intent i = RichMediaActivity.getStartIntent(itemView.getContext(), banner.getJumpUrl());
                    if (i != null) {
                        // NEW_TASK is added because the start goes through the view's context,
                        // which need not be an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        itemView.getContext().startActivity(i);
                    }
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The video banner's dismissal is stored as a boolean preference and committed
                // asynchronously, while other banners are marked closed by activity id; both
                // branches remove the row from the adapter.
                if (banner.getDataType() == 1) {
                    mRecentAdapter.removeImageBanner();
                    ConfigPreferences.getConfig().putBoolean("key_new_user_guide_closed", true);
                    ConfigPreferences.getConfig().asyncCommit();
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_image_banner_close", String.valueOf(banner.getActivityId()));
                    // 记录image banner 关闭事件
                    OperationManager.markActivityClosed(banner.getActivityId(), 3);
                    mRecentAdapter.removeImageBanner();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        showItem();
    }
}
