/*
 * Builds and shows the search page: a search box, history sections with random suggestion tips,
 * and a result area with an app bar, a scrolling header, a list, list state and a bottom bar of
 * file actions. showWithSource drives a ContainerBuilder through ten balanced addGroupInfo and
 * popGroup pairs, calling one helper per container. Headers and history lists are paired by order.
 * Header types 0 to 3 each precede a list with proxyType 600, 700, 800 or 900.
 * SearchTipTitleContainer depends on the list values 1017 to 1020 that buildHistoryListContainer
 * maps those proxy types to. The builder also exposes list descriptors through buildCursorListInfo
 * and buildResultListInfo.
 */
package com.baidu.netdisk.ui.search;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.ServerConfigReader;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.search.card.SearchWordItemInfo;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.uiframe.container.GroupContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.container.LayoutRule;
import com.baidu.netdisk.uiframe.containerimpl.AppBarContainerInfo;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.BottomBarOption;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.CommonBottomBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListStateInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SearchPageBuilder {

    /**
     * Both layouts are instance fields reused by buildContentContainer and buildRootContainer, so
     * one SearchPageBuilder passes the same objects to every page it shows.
     */
    private LayoutContainerInfo contentLayout = new LayoutContainerInfo(2);
    private LayoutContainerInfo rootLayout = new LayoutContainerInfo(5);

    /**
     * Opens the page with source and category both 0.
     */
    public void show4(Activity activity) {
        showWithSource(activity, 0, 0);
    }

    /**
     * from and category reach only the search box info. The call order is the structure: infos
     * added between an addGroupInfo and its popGroup sit in that group. The history headers, lists
     * and tips live in the content group. The result list, list state and loading views nest
     * inside the divider group under the title bar group, and the bottom bar sits directly in the
     * root group. Keep each header right before the list whose events it tracks.
     */
    public void showWithSource(Activity activity, int from, int category) {
        new ContainerBuilder(activity)
                .addGroupInfo(buildRootContainer())
                .addInfo(buildSearchBoxContainer(from, category))
                .addGroupInfo(buildContentContainer())
                .addInfo(buildHistoryItem(0, R.string.search_history_title, R.drawable.search_history_delete))
                .addInfo(buildHistoryListContainer(600))
                .addInfo(buildHistoryItem(1, R.string.search_history_people, -1))
                .addInfo(buildHistoryListContainer(700))
                .addInfo(buildHistoryItem(2, R.string.search_history_address, -1))
                .addInfo(buildHistoryListContainer(800))
                .addInfo(buildHistoryItem(3, R.string.search_history_things, -1))
                .addInfo(buildHistoryListContainer(900))
                .addInfo(buildHistoryItem(4, R.string.search_history_time, -1))
                .addInfo(buildSearchWordsContainer())
                .popGroup()
                .addGroupInfo(buildTitleBarContainer())
                .addGroupInfo(buildAppBarContainer())
                .addGroupInfo(buildScrollableContainer())
                .addInfo(buildFooterContainer())
                .addInfo(buildMarginListContainer())//列表外面要有留白的容器
                .addInfo(buildPromoContainer())
                .popGroup()
                .popGroup()
                .addGroupInfo(buildDividerContainer())
                .addGroupInfo(buildTitleRootContainer())
                .addGroupInfo(buildSpacerContainer())
                .addGroupInfo(buildListContainer())
                .addInfo(buildFloatingContainer())
                .addInfo(buildHiddenContainer())
                .popGroup()
                .addInfo(buildOptionalContainer())
                .popGroup()
                .addGroupInfo(buildListStateContainer())
                .addInfo(buildLoadingContainer())
                .popGroup()
                .popGroup()
                .popGroup()
                .popGroup()
                .addInfo(buildBottomBarContainer(activity))
                .popGroup()
                .setEnterAnim(R.anim.activity_enter_anim)
                .setSoftInputMode(36)
                .setBackCover(true)
                .show();

        // Recorded after show() returns, once per call, whatever the source.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_preview_show");
    }
    
    /**
     * Lays out up to three suggestion tips in two columns, taken from the search_time_tip array
     * through the application context.
     */
    private ContainerInfo buildSearchWordsContainer() {
        List<CommonCardInfo> items = new ArrayList<CommonCardInfo>();
        List<String> titleList = Arrays.asList(BaseApplication.getContext().getResources()
                .getStringArray(R.array.search_time_tip));
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
        // remove would throw.
        List<String> titleListCopy = new ArrayList<String>(titleList);
        Random random = new Random();
        // pick up to three distinct tips at random
        for (int i = 0, count = Math.min(3, titleListCopy.size()); i < count; ++i) {
            int index = random.nextInt(titleListCopy.size());
            items.add(buildSearchWordItem(titleListCopy.get(index)));
            // Removing the picked tip shrinks the next nextInt bound, so no tip is drawn twice.
            // With five tips three are shown, with two both are shown, and with none the loop
            // never runs, which also avoids nextInt(0) throwing.
            titleListCopy.remove(index);
        }
        ListDataInfo listData = new ListDataInfo();
        listData.columnCount = 2;
        listData.data = items;
        CommonListInfo listInfo = new CommonListInfo("");
        listInfo.listData = listData;
        listInfo.dimension = 0;
        LayoutDecoratorInfo decorator = buildListDecorator();
        return new ContainerInfo(2, listInfo, decorator);
    }

    private CommonCardInfo buildSearchWordItem(String txt) {
        SearchWordItemInfo info = new SearchWordItemInfo();
        info.text = txt;
        info.type = 3;
        return new CommonCardInfo(11, info);
    }
    
    /**
     * Maps each history proxyType to its list value: 600 to 1017, 700 to 1018, 800 to 1019, 900 to
     * 1020. SearchTipTitleContainer matches event.from against these four values, so a change here
     * needs the same change in its switch. Rows come from the cursor in a single column with
     * columnWidth 0.
     */
    private ContainerInfo buildHistoryListContainer(int proxyType) {
        CursorInfo cursorInfo = new CursorInfo();
        cursorInfo.proxyType = proxyType;
        int listType;
        switch (proxyType) {
        case 600:
            listType = 1017;
            break;
        case 700:
            listType = 1018;
            break;
        case 800:
            listType = 1019;
            break;
        case 900:
            listType = 1020;
            break;
        // An unknown proxyType yields -1, which no header type matches.
        default:
            listType = -1;
            break;
        }
        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = cursorInfo;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;
        CommonListInfo listInfo = new CommonListInfo("");
        listInfo.listData = listDataInfo;
        listInfo.dimension = 0;
        
        LayoutDecoratorInfo decorator = buildListDecorator();
        return new ContainerInfo(listType, 2, listInfo, decorator);
    }
    
    /**
     * Shared by the suggestion list and every history list, so changing it changes all five.
     */
    private LayoutDecoratorInfo buildListDecorator() {
        LayoutDecoratorInfo decorator = new LayoutDecoratorInfo();
        decorator.mWidth = -1;
        decorator.mHeight = -2;
        decorator.gravity = R.color.bg_dn_home_page;
        return decorator;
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

    /**
     * Placed under the view with id search_title_bar_layout_view and holds the history headers,
     * lists and tips; it reuses the contentLayout field.
     */
    private ContainerInfo buildContentContainer() {
        LayoutDecoratorInfo outLayout = new LayoutDecoratorInfo();
        outLayout.mOrientation = 1;
        outLayout.mWidth = -1;
        outLayout.mHeight = -1;
        outLayout.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.search_title_bar_layout_view));
        outLayout.gravity = R.color.bg_dn_home_page;

        return new ContainerInfo(
                1012,
                1,
                contentLayout,
                outLayout);
    }

    /**
     * Also ruled below search_title_bar_layout_view; its data is an empty GroupContainerInfo, and
     * the whole result area is nested inside it.
     */
    private ContainerInfo buildTitleBarContainer() {
        LayoutDecoratorInfo outLayout = new LayoutDecoratorInfo();
        outLayout.rules.add(new LayoutRule(RelativeLayout.BELOW, R.id.search_title_bar_layout_view));
        outLayout.gravity = R.color.bg_dn_home_page;

        return new ContainerInfo(1015, 27, new GroupContainerInfo(), outLayout);
    }

    /**
     * The list has no listData. It carries 1010, the value also given to the app bar's
     * containerId, to the bottom bar and to ListStateInfo.selectedPosition.
     */
    public ContainerInfo buildListContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mHeight = -2;
        outDecorate.gravity = R.color.bg_dn_home_page;

        return new ContainerInfo(1010, 2, new CommonListInfo(), outDecorate);
    }

    public ContainerInfo buildFloatingContainer() {
        return new ContainerInfo(1021, 11);
    }

    public ContainerInfo buildHiddenContainer() {
        return new ContainerInfo(36);
    }

    public ContainerInfo buildBottomBarContainer(Context context) {
        return new ContainerInfo(16, buildBottomBarInfo(context), null);
    }

    /**
     * Identical action sets to the bottom bar in SearchFileDetailUtil; the final 1010 must match
     * the value of buildListContainer.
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
     * Single-column cursor list with proxyType 1100, no payload and columnWidth 0.
     */
    public CommonListInfo buildCursorListInfo() {
        CursorInfo cursorInfo = new CursorInfo();
        cursorInfo.proxyType = 1100;

        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = cursorInfo;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;

        CommonListInfo listInfo = new CommonListInfo();
        listInfo.listData = listDataInfo;
        return listInfo;
    }

    /**
     * selectedPosition holds 1010, the value of the list from buildListContainer.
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
     * Builds a header above a history section. type is read by SearchTipTitleContainer: type 0
     * also binds the clear action to its icon. Types 0 to 3 follow the visibility of the lists
     * with values 1017 to 1020, and type 4 has no list and never changes. An iconRes of -1 hides
     * the icon.
     */
    private ContainerInfo buildHistoryItem(int type, @StringRes int textRes, @DrawableRes int iconRes) {
        SearchTipTitleInfo info = new SearchTipTitleInfo(textRes, iconRes);
        info.mType = type;
        LayoutDecoratorInfo decorator = new LayoutDecoratorInfo();
        decorator.mMarginTop = DisplayUtils.dip2px(NetDiskApplication.getContext(), 26);
        decorator.mMarginLeft = DisplayUtils.dip2px(NetDiskApplication.getContext(), 16);
        decorator.mMarginBottom = DisplayUtils.dip2px(NetDiskApplication.getContext(), 10);
        decorator.mMarginRight = 0;
        decorator.mHeight = -2;
        return new ContainerInfo(28, info, decorator);
    }

    /**
     * Passes the page's source and category through to the search box unchanged.
     */
    private ContainerInfo buildSearchBoxContainer(int sourceFrom, int category) {
        return new ContainerInfo(26, buildSearchBoxInfo(sourceFrom, category), null);
    }

    private SearchBoxInfo buildSearchBoxInfo(int from, int category) {
        SearchBoxInfo info = new SearchBoxInfo();
        info.mSourceFrom = from;
        info.mCategory = category;
        return info;
    }

    /**
     * containerId holds 1010, the same value as the list from buildListContainer.
     */
    private ContainerInfo buildAppBarContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mHeight = -2;
        outDecorate.gravity = R.color.bg_dn_home_page;

        AppBarContainerInfo data = new AppBarContainerInfo();
        data.containerId = 1010;
        return new ContainerInfo(1004, 21, data, outDecorate);
    }

    private ContainerInfo buildTitleRootContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.fullScreen = true;

        LayoutContainerInfo layout = new LayoutContainerInfo(1);
        return new ContainerInfo(1, layout, outDecorate);
    }

    private ContainerInfo buildDividerContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.fullScreen = true;

        LayoutContainerInfo layout = new LayoutContainerInfo(6);
        return new ContainerInfo(1, layout, outDecorate);
    }

    private ContainerInfo buildSpacerContainer() {
        LayoutDecoratorInfo linearDecorator = new LayoutDecoratorInfo();
        linearDecorator.mOrientation = 1;
        linearDecorator.gravity = R.color.bg_dn_share_push;

        // A vertical group that holds the list group and the optional container.
        LayoutContainerInfo linearData = new LayoutContainerInfo(2);

        return new ContainerInfo(1, linearData, linearDecorator);
    }

    /**
     * Re-reads the stored search config on every call by building a new ServerConfigReader from
     * its string; the result is that reader's enabled flag.
     */
    private boolean isSearchEnabled() {
        ServerConfigReader configReader = new ServerConfigReader(ServerConfigKey.getConfigString(ServerConfigKey.
                ConfigType.BAIDU_SEARCH_CONFIG));
        return configReader.enabled;
    }
    
    /**
     * Returns null when the config flag is off, and showWithSource passes that null to addInfo as
     * is; otherwise returns a ContainerInfo(40) with no data or decorator.
     */
    private ContainerInfo buildOptionalContainer() {
        if (!isSearchEnabled()) {
            return null;
        }
        
        return new ContainerInfo(40);
    }

    /**
     * Vertical group with mScrollFlags 3 inside the app bar group; it holds the footer, the margin
     * list and the promo container.
     */
    private ContainerInfo buildScrollableContainer() {
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mHeight = -2;
        outDecorate.mOrientation = 1;
        outDecorate.mScrollFlags = 3;

        LayoutContainerInfo layout = new LayoutContainerInfo(2);
        return new ContainerInfo(1, layout, outDecorate);
    }
    
    /**
     * 构造推广位容器
     */
    private ContainerInfo buildPromoContainer(){
        return new ContainerInfo(1014, 30);
    }
    
    /**
     * 构造列表容器,此容器外面有留白
     */
    public ContainerInfo buildMarginListContainer(){
        // getDimension returns pixels as a float; the cast drops the fraction, and the right
        // margin copies the left so both sides match.
        LayoutDecoratorInfo outDecorate = new LayoutDecoratorInfo();
        outDecorate.mMarginLeft = (int) BaseApplication.getContext().getResources().getDimension(R.dimen.dimen_12dp);
        outDecorate.mMarginRight = outDecorate.mMarginLeft;
        return new ContainerInfo(1013, 2, new CommonListInfo(), outDecorate);
    }
    
    /**
     * The caller's payload rides on the cursor with proxyType 1000. Unlike the other cursor lists
     * it sets columnWidth 1 and rowHeight 4.
     */
    public CommonListInfo buildResultListInfo(Object payload) {
        CursorInfo cursorInfo = new CursorInfo();
        cursorInfo.proxyType = 1000;
        cursorInfo.payload = payload;

        ListDataInfo listDataInfo = new ListDataInfo();
        listDataInfo.columnCount = 1;
        listDataInfo.data = cursorInfo;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 1;
        listDataInfo.layoutInfo.rowHeight = 4;

        CommonListInfo listInfo = new CommonListInfo();
        listInfo.listData = listDataInfo;
        return listInfo;
    }

    private ContainerInfo buildFooterContainer() {
        return new ContainerInfo(1016, 31);
    }
}
