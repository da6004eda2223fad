/*
 * Shows a strip of promotional text banners on the home page that rotate in a ViewFlipper; each
 * banner has an image, a text, a click-through and a close button. Banner data arrives through
 * onTextBannerResult from the helper started in onInitData. Valid items are appended to
 * bannerDataList, and refreshBanners rebuilds the flipper only when filterNewBanners finds an id
 * that is not shown yet. bannerItems and the flipper's children are kept in the same order, so the
 * close button can drop the displayed child and its data by one index. Ids closed in this session
 * go into closedActivityIds and are filtered out of later refreshes, and the banner is hidden by
 * collapsing the root view to zero size.
 */
package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.ui.home.HomePageFragment;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public class HomeTextBannerContainer extends BaseBannerContainer
        implements ITextBannerView {
    private ViewFlipper mViewFlipper;
    private ViewGroup mRootView;
    private ImageView mCloseBtn;
    /**
     * Height declared by the inflated layout, captured in initView before setBannerVisible(false)
     * sets it to 0; showing the banner puts this value back.
     */
    private int itemHeight = 0;
    /**
     * Banners currently in the flipper, in the same order as its children; the close handler
     * relies on this to remove a view and its data at one index.
     */
    private List<HomeTextBannerData> bannerItems = new ArrayList<>();
    // 会话期间，记录到已经关闭的活动id
    private List<Long> closedActivityIds = new ArrayList<>();
    /**
     * Collects every banner passed to showTextBanner. It is created on the first one and never
     * cleared here, so each refresh sees all banners received so far.
     */
    private HomeTextBannerDataList bannerDataList;

    @Override
    public View onCreateView() {
        return initView();
    }

    private View initView() {
        NetDiskLog.d("OperationActivities", "初始化text banner");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The root view is passed only so inflate can build matching layout params; attachToRoot
        // is false, so the inflated view itself is returned.
        ViewGroup container = getParent() == null ? null : (ViewGroup) getParent().getRootView();
        mRootView = (ViewGroup) inflater.inflate(R.layout.recent_item_text_banner, container, false);
        mViewFlipper = (ViewFlipper) mRootView.findViewById(R.id.flipper_text_banner);
        // Flipping is started explicitly in refreshBanners, and only when there is more than one
        // banner.
        mViewFlipper.setAutoStart(false);
        mCloseBtn = (ImageView) mRootView.findViewById(R.id.image_text_banner_close);
        // This must be read before the setBannerVisible(false) call below, which overwrites the
        // params height with 0.
        itemHeight = mRootView.getLayoutParams().height;
        setBannerVisible(false);
        return mRootView;
    }

    @Override
    public void onInitData() {
        bannerHelper = new BannerHelper(this);
        // The helper reports back through onTextBannerResult.
        bannerHelper.loadTextBanner(this);
    }

    // view是否显示 显示view-》设置的手动展开的view高度，布局为match parrent为高度
    //             不显示view->view的高度和宽度设置为0
    public void setBannerVisible(boolean showLayout) {
        // A hidden banner is set to GONE and also collapsed to 0 by 0. Showing it restores
        // itemHeight and full width, and the same params object is applied again so the size
        // change takes effect.
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        if (showLayout) {
            params.height = itemHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRootView.setVisibility(View.VISIBLE);
        } else {
            mRootView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        mRootView.setLayoutParams(params);
    }

    @Override
    public void showTextBanner(HomeTextBannerData bannerData) {
        NetDiskLog.d("OperationActivities", "text banner, showTextBanner");
        // Each shown banner is added to the running list, so refreshBanners gets all banners seen
        // so far and not only this one.
        if (bannerDataList == null) {
            bannerDataList = new HomeTextBannerDataList();
        }
        bannerDataList.getDataList().add(bannerData);
        refreshBanners(bannerDataList);
        // 统计展现日志
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "home_text_banner_show",
                String.valueOf(bannerData.getActivityId()));
    }

    // 支持多文案轮播
    public void refreshBanners(HomeTextBannerDataList bannerDataList) {
        NetDiskLog.d("OperationActivities", "BannerHelper, container刷新view");
        // An empty list leaves the current flipper content as it is.
        if (bannerDataList.getDataList().size() <= 0) {
            return;
        }

        // 判断是否需要刷新
        List<HomeTextBannerData> banners = filterNewBanners(bannerDataList.getDataList(),
                bannerItems);
        // An empty result means every non-closed id is already displayed, so the existing views,
        // animation and flip state are kept.
        if (banners.size() == 0) {
            return;
        }

        // 清除上一次banner
        bannerItems.clear();
        // The flipper is rebuilt from scratch: old children are removed and flipping is stopped
        // before new children are added for the filtered list.
        mViewFlipper.removeAllViews();
        mViewFlipper.clearAnimation();
        if (mViewFlipper.isFlipping()) {
            mViewFlipper.stopFlipping();
        }

        // 重置 banner数据
        bannerItems.addAll(banners);

        NetDiskLog.d("OperationActivities", "展示常用运营位活动，个数：" + bannerItems.size());
        // 关闭运营位item
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The displayed child index doubles as an index into bannerItems, because both
                // lists were filled in the same order.
                int displayedChildIndex = mViewFlipper.getDisplayedChild();
                NetDiskLog.d("OperationActivities", "关闭常用运营位" + displayedChildIndex);
                // If the index has no matching data item, the tap does nothing beyond tracing.
                if (displayedChildIndex < bannerItems.size()) {
                    // The view and its data are removed at the same index so the two lists stay
                    // aligned.
                    mViewFlipper.removeViewAt(displayedChildIndex);
                    HomeTextBannerData btnClickData = bannerItems
                            .get(displayedChildIndex);
                    bannerItems.remove(displayedChildIndex);

                    // With one banner left there is nothing to rotate to.
                    if (bannerItems.size() == 1) {
                        // 没有播放
                        mViewFlipper.stopFlipping();
                    }
                    if (bannerItems.size() == 0) {
                        // 关闭整个banner view
                        setBannerVisible(false);
                        NetDiskLog.d("OperationActivities", "常用运营被清空");
                    }

                    NetDiskLog.d("OperationActivities", "关闭常用运营位活动："
                            + btnClickData.getActivityId() + ",文案："
                            + btnClickData.getDesc());
                    // 记录活动关闭：活动id，类型 2
                    OperationManager.markActivityClosed(btnClickData.getActivityId(), 2);
                    // Remembered locally as well as marked through OperationManager, so
                    // filterNewBanners drops this id from later refreshes in this session.
                    closedActivityIds.add(btnClickData.getActivityId());
                    // 统计关闭日志
                    NetdiskStatisticsLogForMutilFields
                            .getInstance()
                            .recordOp(
                                    "home_text_banner_close",
                                    String.valueOf(btnClickData
                                            .getActivityId()));
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // 设置轮播播放间隔
        mViewFlipper.setFlipInterval(bannerItems.get(0).getFlipInterval() * 1000); // 转换为毫秒

        // Serves as the loading placeholder and as the fallback when the loaded resource gives no
        // usable bitmap. The flip interval set above comes from the first banner only and is given
        // in seconds; for example, 5 gives 5000 ms for every item.
        final int placeholderRes = R.drawable.icon_story_list_large_image_no_shadow;
        for (final HomeTextBannerData bannerItem : bannerItems) {
            // Each banner gets its own inflated item view with its own click target, text and
            // image, and items are added to the flipper in list order.
            View flipperItemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.recent_item_text_banner_content_layout, null,
                    false);
            // item落地页
            flipperItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // 统计点击日志
                    NetdiskStatisticsLogForMutilFields
                            .getInstance()
                            .recordOp(
                                    "home_text_banner_click",
                                    String.valueOf(bannerItem.getActivityId()));

                    // One fixed native URL is handled here: it opens category page 3 with tab
                    // index extra 1 through the parent HomePageFragment. Every other URL,
                    // including null, goes to LandingPageDispatcher.
                    if (bannerItem.getLandingUrl() != null
                            && "bdnative://native_forward/cloudimage/2"
                            .equals(bannerItem.getLandingUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("CLOUD_IMAGE_EXTRA_TAB_INDEX_KEY", 1);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // When the parent fragment is not a HomePageFragment, nothing is opened
                        // but the launch count is still recorded.
                        if (getFragment().getParentFragment() instanceof HomePageFragment) {
                            HomePageFragment homePageFragment = (HomePageFragment) getFragment().getParentFragment();
                            homePageFragment.startCategoryFragment(3, intent);
                        }
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("home_text_banner_launch_page", true,
                                "classification", String.valueOf(bannerItem.getActivityId()));
                    } else {
                        LandingPageDispatcher.dispatchLandingUrl(bannerItem.getLandingUrl(), getActivity(),
                                "home_text_banner_launch_page", String.valueOf(bannerItem.getActivityId()));
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // 声明图片view
            final ImageView bannerImage = (ImageView) flipperItemView.findViewById(R.id.image_banner_left);
            // 构建文字
            TextView text = (TextView) flipperItemView.findViewById(R.id.text_banner_content);
            text.setText(bannerItem.getDesc());

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(bannerItem.getImageUrl(),
                    placeholderRes,
                    true,
                    bannerImage,
                    new GlideLoadingListener() {
                        @Override
                        public void onLoadStarted(@NonNull View view, @Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(
                                @NonNull View view, @NonNull Object resource) {
                            // A bitmap is scaled to keep its aspect ratio at the view's measured
                            // height. Other drawables are set as they are, and any other resource,
                            // or a null bitmap, falls back to the placeholder.
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bmp = ((BitmapDrawable) resource).getBitmap();
                                if (bmp == null) {
                                    bannerImage.setImageResource(placeholderRes);
                                    return;
                                }
                                int srcHeight = bmp.getHeight();
                                int srcWidth = bmp.getWidth();
                                int desHeight = bannerImage.getMeasuredHeight();
                                // The width scales with the height ratio: a 200 by 100 bitmap in
                                // an ImageView measured 48 pixels high gets width 200 / 100 × 48 =
                                // 96.
                                int desWidth = (int) ((srcWidth / (srcHeight * 1.0f) * desHeight));

                                // 调整配图宽度 保持长宽比
                                ViewGroup.LayoutParams params = bannerImage
                                        .getLayoutParams();
                                params.width = desWidth;
                                bannerImage.setLayoutParams(params);
                                bannerImage.setImageBitmap(bmp);
                            } else if (resource instanceof Drawable) {
                                bannerImage.setImageDrawable((Drawable) resource);
                            } else {
                                bannerImage.setImageResource(placeholderRes);
                            }
                        }

                        @Override
                        public void onLoadCleared(@NonNull View view, @Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@NonNull View view, @Nullable Drawable errorDrawable) {
                        }
                    });
            mViewFlipper.addView(flipperItemView);
            // Flipping starts as soon as the first child is added if the list holds more than one
            // banner; the isFlipping check stops it from being started again on later iterations.
            if (!mViewFlipper.isFlipping() && bannerItems.size() > 1) {
                // 轮播开始
                mViewFlipper.startFlipping();
            }
            NetDiskLog.d("OperationActivities", "常用运营位活动轮播个数：" + mViewFlipper.getChildCount());
        }
        // This is reached only with at least one banner, because an empty filter result returns
        // early.
        setBannerVisible(true);
    }

    /**
     * Returns the non-closed banners when any of them has an id that is not displayed yet;
     * otherwise it returns an empty list, which tells refreshBanners to keep its views. For
     * example, with ids 1 and 2 displayed and id 3 closed, input 1, 2, 3 gives an empty list,
     * while input 1, 4 gives 1 and 4. Ids that drop out of the input never trigger a refresh on
     * their own.
     */
    private List<HomeTextBannerData> filterNewBanners(
            List<HomeTextBannerData> allData,
            List<HomeTextBannerData> bannerItems) {
        // Banners are compared by activity id only, so a changed text or image under the same id
        // does not count as new.
        List<Long> oldActivityIds = new ArrayList<Long>();
        for (HomeTextBannerData item : bannerItems) {
            oldActivityIds.add(item.getActivityId());
        }

        boolean dataSame = true;
        List<HomeTextBannerData> formatedData = new ArrayList<HomeTextBannerData>();
        for (HomeTextBannerData item : allData) {
            // 剔除关闭过的活动
            if (closedActivityIds.contains(item.getActivityId())) {
                continue;
            }

            formatedData.add(item);
            // 检查新旧列表数据是否一致 id 一致
            if (!oldActivityIds.contains(item.getActivityId())) {
                // 新数据中存在用户缓存中没有的活动id，需要刷新
                dataSame = false;
            }
        }
        if (dataSame) {
            NetDiskLog.d("OperationActivities", "刷新运营：无需刷新，新旧数据相同");
            return new ArrayList<HomeTextBannerData>();
        }
        return formatedData;
    }

    // 文案banner请求结果回调
    @Override
    public void onTextBannerResult(boolean success, HomeTextBannerData bannerItem) {
        // A banner is shown only when the request succeeded and the helper accepts the item; in
        // every case the helper is told the check has finished and the page is notified.
        boolean hasBanner = success && bannerHelper.isValidBanner(bannerItem);
        if (hasBanner) {
            showTextBanner(bannerItem);
        }
        bannerHelper.onBannerChecked(getContext());
        postVisibilityEvent(hasBanner);
    }

    // 通知页面文案banner是否显示
    private void postVisibilityEvent(boolean visible) {
        // Event 1022 carries the visibility flag in obj for the hosting page.
        UiEvent uiEvent = new UiEvent();
        uiEvent.what = 1022;
        uiEvent.obj = visible;
        postEventToPage(uiEvent);
    }
}
