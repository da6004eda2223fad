/*
 * Shows rotating text banners in a ViewFlipper, with one inflated child per banner holding a
 * description, a left image and its own tap handler. The holder remembers the banners it currently
 * shows and the activity ids the user has closed. A later bind therefore drops closed activities
 * and skips the rebuild when no new activity id appears. The close button removes the displayed
 * child and the banner at the same index, stops flipping when one is left, and asks RecentAdapter
 * to drop the row when none is left. setVisible collapses or restores the row using the height
 * captured at construction.
 */
package com.baidu.netdisk.recent.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.LandingPageDispatcher;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.recent.ui.model.HomeTextBannerData;
import com.baidu.netdisk.recent.ui.model.HomeTextBannerDataList;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public class TextBannerViewHolder extends BaseRecentViewHolder<HomeTextBannerDataList> {
    /**
     * Holds one child per entry in bannerItems, in the same order; the close handler relies on the
     * displayed child index matching the list index.
     */
    private ViewFlipper mViewFlipper;
    private ImageView mClose;
    /**
     * Banners currently displayed; cleared and refilled only when filterNewBanners returns a
     * non-empty list.
     */
    private List<HomeTextBannerData> bannerItems = new ArrayList<>();
    /**
     * Activity ids closed during this holder's lifetime, held only in memory and consulted by
     * filterNewBanners.
     */
    private List<Long> closedActivityIds = new ArrayList<>();
    /**
     * Item height read at construction, restored by setVisible(true) after a collapse to zero.
     */
    private int itemHeight = 0;

    public TextBannerViewHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
        mViewFlipper = (ViewFlipper) itemView.findViewById(R.id.flipper_text_banner);
        mClose = (ImageView) itemView.findViewById(R.id.image_text_banner_close);
        itemHeight = itemView.getLayoutParams().height;
    }

    /**
     * Returns the incoming banners minus closed activities, or an empty list when every kept one
     * already has its id among the old banners. Example: old ids [5,7] and new ids [5,7,9] with 9
     * closed filters to [5,7], all known, so the list comes back empty and bind keeps the current
     * flipper. New ids [5,8] return [5,8]. An empty or fully closed input also yields an empty
     * list, because hasOldItem starts true.
     */
    private List<HomeTextBannerData> filterNewBanners(List<HomeTextBannerData> newBanners, List<HomeTextBannerData> oldBanners) {

        List<Long> oldActivityIds = new ArrayList<>();
        for (HomeTextBannerData oldItem : oldBanners) {
            oldActivityIds.add(oldItem.getActivityId());
        }

        // Stays true only if every kept new item's id is among the old ids.
        boolean hasOldItem = true;
        List<HomeTextBannerData> filterItems = new ArrayList<>();
        for (HomeTextBannerData newItem : newBanners) {
            if (closedActivityIds.contains(newItem.getActivityId())) {
                // 已经被关闭的活动，不再出现
                continue;
            }
            filterItems.add(newItem);
            if (!oldActivityIds.contains(newItem.getActivityId())) {
                hasOldItem = false;
            }
        }
        if (hasOldItem) {
            // 如果新旧数据相同，那么不刷新
            NetDiskLog.d("OperationActivities", "刷新运营：无需刷新，新旧数据相同");
            return new ArrayList<>();
        }
        return filterItems;
    }

    @Override
    public void bind(HomeTextBannerDataList data, int position) {
        // Empty input leaves the previous banners on screen and skips showItem.
        if (data.getItems().size() <= 0) {
            return;
        }

        List<HomeTextBannerData> newBannerItems = filterNewBanners(data.getItems(), bannerItems);
        // Nothing new to show: the flipper stays as it was, and showItem is not called on this
        // path.
        if (newBannerItems.size() == 0) {
            return;
        }

        // The list and the flipper children are cleared together, keeping the index pairing the
        // close handler needs.
        bannerItems.clear();
        mViewFlipper.removeAllViews();

        // Flipping is stopped before the rebuild and restarted below only when more than one
        // banner remains.
        mViewFlipper.clearAnimation();
        if (mViewFlipper.isFlipping()) {
            mViewFlipper.stopFlipping();
        }

        bannerItems.addAll(newBannerItems);
        NetDiskLog.d("OperationActivities", "展示常用运营位活动，个数：" + bannerItems.size());

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The same index is used for the child view and for bannerItems; this works
                // because both were filled in the same loop.
                int displayedChild = mViewFlipper.getDisplayedChild();
                NetDiskLog.d("OperationActivities", "关闭常用运营位" + displayedChild);
                // An index at or past the list end is ignored, though the trace exit below still
                // runs.
                if (displayedChild < bannerItems.size()) {
                    mViewFlipper.removeViewAt(displayedChild);
                    HomeTextBannerData item = bannerItems.get(displayedChild);
                    bannerItems.remove(displayedChild);
                    // Example: with three banners, one close leaves two and flipping continues. A
                    // second close leaves one and flipping stops, and closing the last removes the
                    // whole row from the adapter.
                    if (bannerItems.size() == 1) {
                        // 停止轮播
                        mViewFlipper.stopFlipping();
                    }
                    if (bannerItems.size() == 0) {
                        mRecentAdapter.removeTextBanner();
                        NetDiskLog.d("OperationActivities", "常用运营被清空");
                    }
                    NetDiskLog.d("OperationActivities", "关闭常用运营位活动：" + item.getActivityId() + ",文案：" + item.getDesc());
                    // 记录关闭行为
                    OperationManager.markActivityClosed(item.getActivityId(), 2);
                    // The closed id is reported to OperationManager and also kept locally, so the
                    // next bind filters it out even if the incoming data still lists it.
                    closedActivityIds.add(item.getActivityId());
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            recordOp("home_text_banner_close", String.valueOf(item.getActivityId()));
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The interval comes only from the first banner and is multiplied into milliseconds; a
        // value of 5 becomes 5000 ms.
        mViewFlipper.setFlipInterval(bannerItems.get(0).getFlipInterval() * 1000);
        // A single banner neither auto-starts nor flips.
        mViewFlipper.setAutoStart(bannerItems.size() > 1);
        if (bannerItems.size() > 1) {
            mViewFlipper.startFlipping();
        }

        int defaultId = R.drawable.icon_story_list_large_image_no_shadow;

        // Each banner gets its own child, and the final loop variable is captured so every tap
        // handler reports and opens its own banner.
        for (final HomeTextBannerData bannerData : bannerItems) {
            // Inflated with a null parent, so the layout root's XML layout parameters are not
            // applied.
            View innerView = LayoutInflater.from(itemView.getContext()).inflate(
                    R.layout.recent_item_text_banner_content_layout, null, false);
            innerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    NetdiskStatisticsLogForMutilFields.getInstance().
                            recordOp("home_text_banner_click", String.valueOf(bannerData.getActivityId()));
                    // The fixed cloud-image URL is handled inside the app through
                    // startCategoryFragment, with a tab index in the bundle, and returns early.
                    // The trace exit is called before that return so it stays paired with the
                    // entry.
                    Bundle bundle;
                    // 切换到云图集页面
                    if (bannerData.getJumpUrl() != null && "bdnative://native_forward/cloudimage/2".equals(bannerData.getJumpUrl())) {
                        bundle = new Bundle();
                        bundle.putInt("CLOUD_IMAGE_EXTRA_TAB_INDEX_KEY", 1);
                        mRecentAdapter.startCategoryFragment(3, bundle);
                        NetdiskStatisticsLogForMutilFields.getInstance().
                                updateCount("home_text_banner_launch_page", true,
                                        "classification", String.valueOf(bannerData.getActivityId()));
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    // Any other URL is dispatched only when the adapter's context is an Activity;
                    // otherwise the tap only records the click statistic.
                    if (mRecentAdapter.getContext() instanceof Activity) {
                        LandingPageDispatcher.dispatchLandingUrl(bannerData.getJumpUrl(),
                                (Activity) mRecentAdapter.getContext(), "home_text_banner_launch_page", String.valueOf(bannerData.getActivityId()));
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            final ImageView leftImage = (ImageView) innerView
                    .findViewById(R.id.image_banner_left);
            TextView textView = (TextView) innerView
                    .findViewById(R.id.text_banner_content);
            textView.setText(bannerData.getDesc());

            // An empty image URL shows the default drawable directly, without a load.
            if (TextUtils.isEmpty(bannerData.getImageUrl())) {
                leftImage.setImageResource(defaultId);
            } else {
                ImageLoader.getInstance().displayWithListener(bannerData.getImageUrl(),
                        defaultId, true,
                        leftImage, new GlideLoadingListener() {
                            @Override
                            public void onLoadStarted(@NonNull View view, @Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@NonNull View view, @Nullable Drawable errorHolder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull View view, @NonNull Object resource) {
                                // A bitmap result resizes the view's width to keep the image's
                                // aspect at the measured height. For a 200x100 bitmap and a 40 px
                                // tall view, realWidth is 40 * 2.0 = 80.
                                if (resource instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    if (bitmap == null) {
                                        leftImage.setImageResource(defaultId);
                                    } else {
                                        int height = bitmap.getHeight();
                                        int width = bitmap.getWidth();

                                        // A measured height of 0 gives a width of 0.
                                        int realWidth = (int) (leftImage.getMeasuredHeight()
                                                * (width / (height * 1.0f)));

                                        ViewGroup.LayoutParams layoutParams = leftImage.getLayoutParams();
                                        layoutParams.width = realWidth;
                                        leftImage.setLayoutParams(layoutParams);
                                        leftImage.setImageBitmap(bitmap);
                                    }
                                } else if (resource instanceof Drawable) {
                                    // Other drawables are shown as they are, without resizing.
                                    leftImage.setImageDrawable((Drawable) resource);
                                } else {
                                    leftImage.setImageResource(defaultId);
                                }
                            }

                            @Override
                            public void onLoadCleared(@NonNull View view, @Nullable Drawable placeholder) {

                            }
                        });
            }
            // Children are added in bannerItems order, which the close handler's index lookup
            // depends on.
            mViewFlipper.addView(innerView);
            NetDiskLog.d("OperationActivities", "常用运营位活动轮播个数：" + mViewFlipper.getChildCount());
        }
        showItem();
    }

    /**
     * 设置item是否可见
     *
     * @param visible 可见或者不可见
     */
    @Override
    public void setVisible(boolean visible) {
        // Hiding sets GONE and shrinks the params to 0 by 0; showing restores itemHeight and full
        // width. Either way the params are applied again so the layout updates.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = itemHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        itemView.setLayoutParams(layoutParams);


    }
}
