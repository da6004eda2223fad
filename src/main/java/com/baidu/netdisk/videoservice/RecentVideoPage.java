/*
 * Builds and shows a full-screen page of recently watched videos through the container framework.
 * The constructor creates the layout containers and decorators once, and show nests them into a
 * tree in which each group call opens a level and each popGroup closes the most recent one. The
 * title bar, swipe-refresh area, recent list, list state, empty state and bottom bar each come
 * from a private builder and are attached at their place in that tree. The withTime flag given by
 * the caller changes only the cursor proxy type of the list.
 */
package com.baidu.netdisk.videoservice;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisk.R;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.container.LayoutRule;
import com.baidu.netdisk.uiframe.containerimpl.SwipeRefreshInfo;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.BottomBarOption;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.CommonBottomBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListStateInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.RecentCursorProxyInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonTitleBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.TitleBarOption;
import com.baidu.netdisk.uiframe.containerimpl.video.ListEmptyContainerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近观看的视频列表页
 */
public class RecentVideoPage {

    /**
     * Root of the tree opened first in show; secondContainer is the header group that wraps the
     * list and the containers around it.
     */
    private LayoutContainerInfo mainContainer;
    private LayoutContainerInfo secondContainer;

    /**
     * Decorators are created once per page object and reused by every show call; header, footer
     * and background each carry a rule placing them below the title bar root view.
     */
    private LayoutDecoratorInfo headerDecorator;
    private LayoutDecoratorInfo listDecorator; // 视频列表
    private LayoutDecoratorInfo footerDecorator;
    private LayoutDecoratorInfo backgroundDecorator;

    /**
     * Read only by buildRecentList: true selects proxy type 400, false selects 300.
     */
    private boolean withTime;

    public RecentVideoPage(boolean withTime) {
        mainContainer = new LayoutContainerInfo(5);
        secondContainer = new LayoutContainerInfo(2);
        this.withTime = withTime;

        headerDecorator = new LayoutDecoratorInfo();
        // Keeps the header under the title bar and stacks its children vertically.
        headerDecorator.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.title_bar_general_root_view));
        headerDecorator.mOrientation = LinearLayout.VERTICAL;

        listDecorator = new LayoutDecoratorInfo();
        // Weight 1 lets the list take the space its siblings in the vertical header group leave
        // over.
        listDecorator.weight = 1.0f;

        footerDecorator = new LayoutDecoratorInfo();
        footerDecorator.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.title_bar_general_root_view));
        // The footer is only as tall as its content.
        footerDecorator.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        backgroundDecorator = new LayoutDecoratorInfo();
        // The background decorator carries the first-level background color resource and also sits
        // below the title bar.
        backgroundDecorator.gravity = R.color.first_level_bg_color;
        backgroundDecorator.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.title_bar_general_root_view));
    }

    /**
     * By the pop order, the scroll container sits inside the swipe-refresh group and holds the
     * header group (list plus the containers after it, then 19) followed by the list-state group
     * (14 and the empty state 15); the bottom bar (16) and footer (22) go directly under
     * mainContainer. The list group id 1002 is the same value that buildTitleBar, buildBottomBar
     * and buildSwipeRefresh set, so keep them in step if one changes. The page slides up on entry
     * and down on exit, and show is the last call, after every option is set.
     */
    public void show(Activity activity) {
        LayoutContainerInfo scrollContainer = new LayoutContainerInfo(1);
        new ContainerBuilder(activity)
            .addGroup(1, mainContainer)
            .addContainer(18)
            .addContainerWithData(7, buildTitleBar(activity))
            .addGroupWithDecorator(20, buildSwipeRefresh(), backgroundDecorator)
            .addGroupInfo(new ContainerInfo(1, scrollContainer, null))
            .addGroupWithDecorator(1, secondContainer, headerDecorator)
            .addGroupWithType(1002, 2, buildRecentList(), listDecorator)
            .addContainerWithIdAndType(1003, 11)
            .addInfo(new ContainerInfo(36))
            .addContainer(17)
            .popGroup()
            .addContainer(19)
            .popGroup()
            .addGroupWithDecorator(12, new ListStateInfo(), null)
            .addContainer(14)
            .addContainerWithData(15, buildEmptyInfo())
            .popGroup()
            .popGroup()
            .popGroup()
            .addContainerWithData(16, buildBottomBar(activity))
            .addContainerWithDecorator(22, null, footerDecorator)
            .popGroup()
            .setEnterAnim(R.anim.pop_slide_from_down_to_top)
            .setExitAnim(R.anim.pop_slide_from_top_to_down)
            .setBackCover(true)
            .show();
    }

    /**
     * The title bar has one menu item made from the choose-more string and the select-file
     * drawable, the single title "最近观看", no second argument, and style 1002 to match the list
     * group.
     */
    private CommonTitleBarInfo buildTitleBar(Context mContext) {
        TitleBarOption option = new TitleBarOption.Builder(mContext)
            .addItemFromResource(R.string.video_service_choose_more, R.drawable.bg_dn_file_popup_select_file)
            .build();

        List<String> names = new ArrayList<>();
        names.add("最近观看");

        CommonTitleBarInfo titleBarInfo = new CommonTitleBarInfo(names, null, option);
        titleBarInfo.style = 1002;

        return titleBarInfo;
    }

    /**
     * A RecentCursorProxyInfo with type 3 and source 20 becomes the payload of a CursorInfo. That
     * CursorInfo goes into a single-column ListDataInfo with column width 0, stored under the key
     * "container_all_recent_list_video". For example, new RecentVideoPage(true) gives proxyType
     * 400 and new RecentVideoPage(false) gives 300.
     */
    private CommonListInfo buildRecentList() {
        RecentCursorProxyInfo cursorInfo = new RecentCursorProxyInfo();
        cursorInfo.type = 3;
        cursorInfo.source = 20;

        CursorInfo info = new CursorInfo();
        info.proxyType = withTime ? 400 : 300;
        info.payload = cursorInfo;

        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = info;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;

        CommonListInfo listInfo = new CommonListInfo("container_all_recent_list_video");
        listInfo.listData = listDataInfo;
        return listInfo;
    }

    /**
     * The first option set holds clear record, download, share, remove and more; the second holds
     * property and locate. Both are passed with 1 and the list id 1002.
     */
    private CommonBottomBarInfo buildBottomBar(Context mContext) {
        BottomBarOption option = new BottomBarOption.Builder(mContext)
            .addClearRecordItem()
            .addDownloadItem()
            .addShareItem()
            .addRemoveItem()
            .addMoreItem()
            .build();

        BottomBarOption bottomBarOption = new BottomBarOption.Builder(mContext)
            .addPropertyItem()
            .addLocateItem()
            .build();
        return new CommonBottomBarInfo(option, bottomBarOption, 1, 1002);
    }

    /**
     * The empty state uses the recent-video tip text and the empty-video image, and it is placed
     * in the list-state group in show.
     */
    private ListEmptyContainerInfo buildEmptyInfo() {
        ListEmptyContainerInfo emptyInfo = new ListEmptyContainerInfo();
        emptyInfo.emptyTextResId = R.string.recent_list_video_empty_tips;
        emptyInfo.mImageResource = R.drawable.empty_video;
        LayoutDecoratorInfo decoratorInfo = new LayoutDecoratorInfo();
        decoratorInfo.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        decoratorInfo.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        return emptyInfo;
    }

    /**
     * 1002 is the id of the recent list group added in show.
     */
    private SwipeRefreshInfo buildSwipeRefresh() {
        SwipeRefreshInfo swipeRefreshInfo = new SwipeRefreshInfo();
        swipeRefreshInfo.swipeContainerId = 1002;
        return swipeRefreshInfo;
    }
}
