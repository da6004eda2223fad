/*
 * Assembles the container tree for the main video page and returns the ContainerBuilder without
 * showing it, so the caller decides how to finish it. The constructor sets withTime once by
 * running VideoInfoChecker, and that flag then picks the filter layout and the cursor proxy types
 * of both the recent strip and the main video list. buildContainer places an app-bar area (recent
 * strip and filter) and an overlay group (video list, list state and empty state) inside the
 * swipe-refresh group; the bottom bar and footer sit at the main level. The filter receives the
 * same CommonListInfo object that the list group displays.
 */
package com.baidu.netdisk.videoservice;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.container.LayoutRule;
import com.baidu.netdisk.uiframe.containerimpl.AppBarContainerInfo;
import com.baidu.netdisk.uiframe.containerimpl.SwipeRefreshInfo;
import com.baidu.netdisk.uiframe.containerimpl.appbar.AppBarChildInfo;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.BottomBarOption;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.CommonBottomBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListStateInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.RecentCursorProxyInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.VideoCursorProxyInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonTitleBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.TitleBarOption;
import com.baidu.netdisk.uiframe.containerimpl.video.ListEmptyContainerInfo;
import com.baidu.netdisk.uiframe.containerimpl.video.VideoFilterInfo;
import com.baidu.netdisk.uiframe.containerimpl.video.VideoRecentContainerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频首页
 */
public class VideoPageBuilder {

    /**
     * The four layout containers are created once per builder with fixed type numbers and are
     * reused by every buildContainer call.
     */
    private LayoutContainerInfo mainContainer; // base container
    private LayoutContainerInfo secondContainer;
    private LayoutContainerInfo listContainer;
    private LayoutContainerInfo thirdContainer;

    private LayoutDecoratorInfo headerDecorator;
    private LayoutDecoratorInfo listDecorator; // 视频列表
    private LayoutDecoratorInfo footerDecorator;
    private LayoutDecoratorInfo overlayDecorator;
    private LayoutDecoratorInfo backgroundDecorator;
    private LayoutDecoratorInfo emptyStateDecorator;

    /**
     * Fixed at construction: true picks the with-time filter layout, proxy type 200 for the video
     * list and 400 for the recent strip; false picks 100 and 300.
     */
    private boolean withTime;

    public VideoPageBuilder(Context context) {
        mainContainer = new LayoutContainerInfo(5);
        secondContainer = new LayoutContainerInfo(2);
        listContainer = new LayoutContainerInfo(1);
        thirdContainer = new LayoutContainerInfo(3);

        // Unless a stored true is found first, this runs VideoInfoChecker's content-provider
        // queries on the thread that constructs the builder.
        withTime = new VideoInfoChecker().isVideoInfoComplete(context);

        backgroundDecorator = new LayoutDecoratorInfo();
        backgroundDecorator.gravity = R.color.first_level_bg_color;
        backgroundDecorator.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.title_bar_general_root_view));

        footerDecorator = new LayoutDecoratorInfo();
        footerDecorator.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.title_bar_general_root_view));
        footerDecorator.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        overlayDecorator = new LayoutDecoratorInfo();
        // Wraps listContainer so the list, list state and empty state cover the full screen.
        overlayDecorator.fullScreen = true;

        headerDecorator = new LayoutDecoratorInfo();
        // Unlike the header in RecentVideoPage, this one has no below-title-bar rule.
        headerDecorator.mOrientation = LinearLayout.VERTICAL;

        listDecorator = new LayoutDecoratorInfo();
        listDecorator.gravity = R.color.transparent;
        listDecorator.weight = 1.0f;

        emptyStateDecorator = new LayoutDecoratorInfo();
        emptyStateDecorator.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        emptyStateDecorator.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // One decorator object is shared by both empty-state containers (14 and 15).
        emptyStateDecorator.aspectRatio = 0.15f;
    }

    /**
     * videoList is built first so that one object reaches both buildVideoFilter and the list group
     * with id 1000. By the pop order, the recent strip and the filter (10) sit in the app-bar
     * child group, and the overlay list container sits next to the app bar inside thirdContainer.
     * The values set to 1000 in the filter target, list state, bottom bar and app-bar containerId
     * all equal this list group id.
     */
    public ContainerBuilder buildContainer(Activity activity) {
        CommonListInfo videoList = buildVideoList();
        return new ContainerBuilder(activity)
            .addGroup(1, mainContainer)
            .addContainer(8)
            .addContainerWithData(3, buildTitleBar(activity))
            .addGroupWithDecorator(20, buildSwipeRefresh(), backgroundDecorator)
            .addGroup(1, thirdContainer)
            .addGroupInfo(buildAppBarContainer())

            .addGroup(6, buildAppBarChild(activity))
            .addContainerWithData(9, new VideoRecentContainerInfo(withTime))
            .addGroupInfo(buildRecentListContainer())
            .addContainer(17)
            .popGroup()
            .addContainerWithData(10, buildVideoFilter(videoList))
            .popGroup()
            .popGroup()

            .addGroupWithDecorator(1, listContainer, overlayDecorator)
            .addGroupWithDecorator(1, secondContainer, headerDecorator)
            .addGroupWithType(1000, 2, videoList, listDecorator)
            .addContainerWithIdAndType(1001, 11)
            .addInfo(new ContainerInfo(36))
            .addContainer(17)
            .addContainer(18)
            .popGroup()
            .addContainer(19)
            .popGroup()
            .addGroup(12, buildListState())
            .addContainerWithDecorator(14, null, emptyStateDecorator)
            .addContainerWithDecorator(15, buildEmptyInfo(), emptyStateDecorator)
            .popGroup()
            .popGroup()
            .popGroup()
            .popGroup()

            .addContainerWithData(16, buildBottomBar(activity))
            .addContainerWithDecorator(22, null, footerDecorator)
            .popGroup()
            .setEnterAnim(R.anim.pop_slide_from_down_to_top)
            .setExitAnim(R.anim.pop_slide_from_top_to_down)
            .setBackCover(true);
    }

    /**
     * Wrap-content height and a transparent background. The container id 1004 is the value
     * buildSwipeRefresh sets as swipeContainerId, and the inner containerId 1000 is the id of the
     * video list group.
     */
    private ContainerInfo buildAppBarContainer() {
        LayoutDecoratorInfo layoutDecoratorInfo = new LayoutDecoratorInfo();
        layoutDecoratorInfo.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutDecoratorInfo.gravity = R.color.transparent;
        AppBarContainerInfo appBarContainerInfo = new AppBarContainerInfo();
        appBarContainerInfo.containerId = 1000;
        return new ContainerInfo(1004, 21, appBarContainerInfo, layoutDecoratorInfo);
    }

    /**
     * The title bar uses the choose-more item with this page's icon, the single title "视频", and
     * style 1000; it is built with the two-argument constructor.
     */
    private CommonTitleBarInfo buildTitleBar(Context mContext) {
        TitleBarOption option = new TitleBarOption.Builder(mContext)
            .addItemFromResource(R.string.video_service_choose_more, R.drawable.video_more_popup_icon_choose)
            .build();

        List<String> names = new ArrayList<>();
        names.add("视频");

        CommonTitleBarInfo titleBarInfo = new CommonTitleBarInfo(names, option);
        titleBarInfo.style = 1000;

        return titleBarInfo;
    }

    /**
     * The primary set holds download, share, delete, move and more; the secondary set holds
     * rename, copy, property and open folder. Both are bound to the list id 1000.
     */
    private CommonBottomBarInfo buildBottomBar(Context context) {
        BottomBarOption option = new BottomBarOption.Builder(context)
            .addDownloadItem()
            .addShareItem()
            .addDeleteItem()
            .addMoveItem()
            .addMoreItem()
            .build();

        BottomBarOption bottomBarOption = new BottomBarOption.Builder(context)
            .addRenameItem()
            .addCopyItem()
            .addPropertyItem()
            .addOpenFolderItem()
            .build();
        return new CommonBottomBarInfo(option, bottomBarOption, 1, 1000);
    }

    /**
     * The minimum height is read in whole pixels through getDimensionPixelSize from the no-filter
     * dimension resource; the flags are set to 3.
     */
    private AppBarChildInfo buildAppBarChild(Context context) {
        AppBarChildInfo appBarChildInfo = new AppBarChildInfo();
        appBarChildInfo.setMinHeight(context.getResources()
            .getDimensionPixelSize(R.dimen.video_service_appbar_no_filter_minHeight));
        appBarChildInfo.setFlags(3);
        return appBarChildInfo;
    }

    /**
     * Id 1007, type 2, and wrap-content height, so the recent strip takes only the height its
     * content needs.
     */
    private ContainerInfo buildRecentListContainer() {
        LayoutDecoratorInfo layoutDecoratorInfo = new LayoutDecoratorInfo();
        layoutDecoratorInfo.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        return new ContainerInfo(1007, 2, buildRecentList(), layoutDecoratorInfo);
    }

    /**
     * Built the same way as the all-recent list in RecentVideoPage, with type 2, source 9, key
     * "container_recent_list_video" and dimension 0. With withTime true the proxy type is 400.
     */
    private CommonListInfo buildRecentList() {
        RecentCursorProxyInfo cursorInfo = new RecentCursorProxyInfo();
        cursorInfo.type = 2;
        cursorInfo.source = 9;

        CursorInfo info = new CursorInfo();
        info.proxyType = withTime ? 400 : 300;
        info.payload = cursorInfo;

        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = info;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;

        CommonListInfo listInfo = new CommonListInfo("container_recent_list_video");
        listInfo.listData = listDataInfo;
        listInfo.dimension = 0;
        return listInfo;
    }

    /**
     * Example: withTime true picks video_filter_with_time. The filter keeps a reference to the
     * list it controls and targets page 1000.
     */
    private VideoFilterInfo buildVideoFilter(CommonListInfo videoList) {
        VideoFilterInfo filterInfo = new VideoFilterInfo();
        filterInfo.filterLayoutRes = withTime ? R.layout.video_filter_with_time : R.layout.video_filter_without_time;
        filterInfo.listInfo = videoList;
        filterInfo.targetPageId = 1000;
        return filterInfo;
    }

    /**
     * The order type is read from key_video_page_order_type on each call, with 2 as the default
     * when it is unset, and is passed to VideoCursorProxyInfo together with 1.
     */
    private CommonListInfo buildVideoList() {
        int orderType = ConfigPreferences.getInstance().getInt("key_video_page_order_type", 2);

        CursorInfo info = new CursorInfo();
        info.proxyType = withTime ? 200 : 100;
        info.payload = new VideoCursorProxyInfo(1, orderType);

        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = info;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;

        CommonListInfo listInfo = new CommonListInfo("container_list_video");
        listInfo.listData = listDataInfo;
        return listInfo;
    }

    /**
     * selectedPosition is set to 1000, the same value as the video list group id.
     */
    private ListStateInfo buildListState() {
        ListStateInfo listStateInfo = new ListStateInfo();
        listStateInfo.selectedPosition = 1000;
        return listStateInfo;
    }

    /**
     * The empty state uses the general video-list tip text and the empty-video image.
     */
    private ListEmptyContainerInfo buildEmptyInfo() {
        ListEmptyContainerInfo emptyInfo = new ListEmptyContainerInfo();
        emptyInfo.emptyTextResId = R.string.list_video_empty_tips;
        emptyInfo.mImageResource = R.drawable.empty_video;
        LayoutDecoratorInfo decoratorInfo = new LayoutDecoratorInfo();
        decoratorInfo.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        decoratorInfo.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        return emptyInfo;
    }

    /**
     * Unlike RecentVideoPage, where it equals the list id, the swipe target here is 1004, the
     * app-bar container from buildAppBarContainer.
     */
    private SwipeRefreshInfo buildSwipeRefresh() {
        SwipeRefreshInfo swipeRefreshInfo = new SwipeRefreshInfo();
        swipeRefreshInfo.swipeContainerId = 1004;
        return swipeRefreshInfo;
    }
}
