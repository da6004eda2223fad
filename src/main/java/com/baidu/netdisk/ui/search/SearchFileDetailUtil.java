/*
 * Builds and shows the full-page list of file results for one search query, opened from the
 * show-more link of the search results. show3 passes container descriptors to a ContainerBuilder
 * in order. They are a decorator holding the query, a root layout, a title bar showing the query,
 * a vertical area with the result list, a list-state group with loading and empty views, and a
 * bottom bar of file actions. The list container, ListStateInfo.selectedPosition and the bottom
 * bar all carry the value 1010, so changing it in one place means changing it in all three. Each
 * helper returns a fresh descriptor, and only the title bar needs the Activity.
 */
package com.baidu.netdisk.ui.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.container.LayoutRule;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.BottomBarOption;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.CommonBottomBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListStateInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonTitleBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.video.ListEmptyContainerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果点击“更多”，进入全部结果，文件类型详情页面
 */

public class SearchFileDetailUtil {

    private LayoutContainerInfo contentLayout = new LayoutContainerInfo(2);
    /**
     * Handed to the root container on every buildRootContainer call; SearchTitleContainer creates
     * a new SearchFileDetailUtil per click, so each page shown that way gets its own instance.
     */
    private LayoutContainerInfo rootLayout = new LayoutContainerInfo(5);
    private static String Tag = "SearchFileDetailUiUtil";
    
    /**
     * Each addGroupInfo is matched by a later popGroup, six of each here, and infos added in
     * between are placed in the open group. Inserting or moving a call without keeping the pairs
     * balanced changes the group that every later container lands in. The query feeds both the
     * decorator data and the title.
     */
    public void show3(Activity activity,String queryText) {
        new ContainerBuilder(activity)
                .addGroupInfo(buildDetailDecoratorContainer(queryText))
                .addGroupInfo(buildRootContainer())
                .addInfo(buildTitleBarContainer(activity,queryText))
                .addGroupInfo(buildTitleBarRootContainer())
                .addGroupInfo(buildVerticalContainer())
                .addGroupInfo(getListInfo())
                .addInfo(buildFloatingContainer())
                .addInfo(buildHiddenContainer())
                .popGroup()
                .addInfo(buildPlaceholderContainer())
                .popGroup()
                .addGroupInfo(buildListStateContainer())
                .addInfo(buildLoadingContainer())
                .addInfo(buildEmptyResultContainer())
                .popGroup()
                .popGroup()
                .addInfo(buildBottomBarContainer(activity))
                .popGroup()
                .popGroup()
                .setEnterAnim(R.anim.activity_enter_anim)
                .setBackCover(true)
                .show();
    }

    /**
     * Stores the full, untruncated query in SearchFileDetailInfo; only the title bar shortens it.
     */
    private ContainerInfo buildDetailDecoratorContainer(String queryText) {
        LayoutDecoratorInfo outLayout = new LayoutDecoratorInfo();
        outLayout.gravity = R.color.bg_dn_home_page;

        SearchFileDetailInfo info = new SearchFileDetailInfo();
        info.mQueryText = queryText;
        return new ContainerInfo(47, info, outLayout);
    }

    private ContainerInfo buildRootContainer() {
        LayoutDecoratorInfo outLayout = new LayoutDecoratorInfo();
        outLayout.mWidth = -1;
        outLayout.mHeight = -1;
        outLayout.gravity = R.color.bg_dn_home_page;

        return new ContainerInfo(
                1,
                rootLayout,
                outLayout);
    }
    
    public ContainerInfo getListInfo() {
        Logger.i(Tag, "getListInfo begin");
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.weight = 1.0f;
        outDecorate.gravity = R.color.bg_dn_home_page;

        // 1010 here is the same value the bottom bar and ListStateInfo.selectedPosition refer to.
        return new ContainerInfo(
                1010,
                2,
                buildSearchFileDetailListInfo(), outDecorate);
    }

    /**
     * Single-column list backed by a cursor whose proxyType is 500; unlike
     * SearchPageBuilder.buildResultListInfo it attaches no payload and keeps columnWidth at 0.
     */
    public CommonListInfo buildSearchFileDetailListInfo(){
        CursorInfo cursorInfo = new CursorInfo();
        cursorInfo.proxyType = 500;
        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = cursorInfo;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;

        CommonListInfo info = new CommonListInfo();
        info.listData = listDataInfo;

        Logger.i(Tag, "getSearchFileDetailInfo end");
        return info;
    }

    public ContainerInfo buildFloatingContainer(){
        return new ContainerInfo(1021, 11);
    }
    public ContainerInfo buildHiddenContainer(){
        return new ContainerInfo(36);
    }
    
    public ContainerInfo buildBottomBarContainer(Context context) {
        return new ContainerInfo(
                16, buildBottomBarInfo(context), null);
    }

    private ContainerInfo buildPlaceholderContainer() {
        return new ContainerInfo(19);
    }

    /**
     * The last argument, 1010, must stay equal to the list container's value in getListInfo; the
     * action sets match SearchPageBuilder's bottom bar exactly.
     */
    private CommonBottomBarInfo buildBottomBarInfo(Context context) {

        BottomBarOption defaultOption = new BottomBarOption.Builder(context).
                showDownload().
                showShare().
                showDelete().
                showMove().
                showRename().
                build();
        BottomBarOption activeOption = new BottomBarOption.Builder(context).
                showCopy().showCollect().
                showOpenWith().
                showBackup().
                showEncrypt().
                showProperty().
                showMore().
                build();

        CommonBottomBarInfo barInfo = new CommonBottomBarInfo(defaultOption, activeOption, -1, 1010);
        return barInfo;
    }

    /**
     * selectedPosition holds 1010, the value passed to the list container in getListInfo.
     */
    private ContainerInfo buildListStateContainer() {
        ListStateInfo info = new ListStateInfo();
        info.selectedPosition = 1010;

        return new ContainerInfo(12, info, null);
    }

    private ContainerInfo buildLoadingContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mWidth = -2;
        outDecorate.mHeight = -2;
        outDecorate.aspectRatio = 0.15f;

        return new ContainerInfo(-1, 14, null, outDecorate);
    }

    /**
     * Shows the no_result string with the null_common image, sized with the same decorator values
     * as the loading view.
     */
    private ContainerInfo buildEmptyResultContainer() {
        ListEmptyContainerInfo info = new ListEmptyContainerInfo();
        info.emptyTextResId = R.string.no_result;
        info.mImageResource = R.drawable.null_common;

        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mWidth = -2;
        outDecorate.mHeight = -2;
        outDecorate.aspectRatio = 0.15f;
        return new ContainerInfo(15, info, outDecorate);
    }

    /**
     * The RelativeLayout BELOW rule takes effect only if a sibling view has the id
     * title_bar_general_root_view; otherwise the list area is not pushed under the title bar.
     */
    private ContainerInfo buildTitleBarRootContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.fullScreen = true;
        outDecorate.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.title_bar_general_root_view));

        LayoutContainerInfo layout = new LayoutContainerInfo(1);

        return new ContainerInfo(
                1,
                layout,
                outDecorate);
    }

    private ContainerInfo buildVerticalContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mOrientation = 1;

        LayoutContainerInfo layout = new LayoutContainerInfo(2);

        return new ContainerInfo(
                1,
                layout,
                outDecorate);
    }
    /**
     * Queries longer than this many characters are cut in the title.
     */
    private static int maxTitleLength = 10;
    /**
     * A query over maxTitleLength characters is cut to its first ten plus "...": "annual report
     * 2020" (18 characters) becomes "annual rep...". A null or empty query, or one of ten
     * characters or fewer, goes to the format string unchanged. The title list always holds
     * exactly one string.
     */
    private ContainerInfo buildTitleBarContainer(Activity activity , String queryText) {
        List<String> contentList = new ArrayList<String>();
        String maxQueryText = queryText;
        if(!TextUtils.isEmpty(queryText) && queryText.length() > maxTitleLength){
            maxQueryText = queryText.substring(0,maxTitleLength)+"...";
        }
        String title = activity.getString(R.string.search_result_file_title,maxQueryText);
        contentList.add(title);

        CommonTitleBarInfo titleInfo = new CommonTitleBarInfo(contentList, null);
        return new ContainerInfo(7, titleInfo, null);
    }
}
