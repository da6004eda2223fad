/*
 * Shows video duration filter chips and a sort menu above a list. onCreateView inflates the layout
 * named in VideoFilterInfo; initData then finds the VideoCursorProxyInfo inside the list's
 * CursorInfo. Chip taps and menu choices write the filter or sort type into that proxy, and
 * postFilterChange sends event 1006 to the target page. Page events 1000, 1001 and 1007 enable or
 * lock the controls. onResume narrows chip margins on tight screens, and onDestroyView saves the
 * sort type to preferences.
 */
package com.baidu.netdisk.uiframe.containerimpl.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.VideoCursorProxyInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

/**
 * 视频时长过滤，带排序
 */
public class VideoFilterContainer extends BaseContainer {

    private View selectAllView;

    private View lessThanOneView;

    private View lessThanTenView;

    private View moreThanTenView;

    private View sortView;

    /**
     * Set from mInfo in onCreateView; the click handlers and postFilterChange read it.
     */
    private VideoFilterInfo filterInfo;

    /**
     * Shared filter and sort state. It stays null when the list payload is not a
     * VideoCursorProxyInfo, and then no click listeners are set.
     */
    private VideoCursorProxyInfo cursorProxy;

    /**
     * True between the 1000 and 1001 events. While set, a 1007 count event cannot re-enable the
     * controls.
     */
    private boolean filterLocked;

    private PopupMenu mSortPopupMenu;

    /** 排序icon */
    private Drawable mSortDrawable;

    @Override
    public View onCreateView() {
        filterInfo = (VideoFilterInfo) mInfo.getData();
        // filterLayoutRes defaults to -1, meaning no layout, so no view is created.
        if (filterInfo == null || filterInfo.filterLayoutRes < 0) {
            return null;
        }
        View root = LayoutInflater.from(getContext()).inflate(filterInfo.filterLayoutRes, null);
        selectAllView = root.findViewById(R.id.select_all);
        lessThanOneView = root.findViewById(R.id.select_less_than_one);
        lessThanTenView = root.findViewById(R.id.select_less_than_ten);
        moreThanTenView = root.findViewById(R.id.select_more_than_ten);
        sortView = root.findViewById(R.id.sort);
        // Must follow the lookups, because selectFilterView and the sort listener use these views.
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustFilterMargins();
    }

    @Override
    public void onDestroyView() {
        // The sort type is saved only if initData found a proxy.
        if (cursorProxy == null) {
            return;
        }
        ConfigPreferences.getInstance().putInt("key_video_page_order_type", cursorProxy.sortType);
        ConfigPreferences.getInstance().asyncCommit();
    }

    private void initData() {
        // Each level of listInfo must be present and of the expected type. Otherwise this returns
        // before any listener is attached.
        if (filterInfo.listInfo == null
                || filterInfo.listInfo.listData == null
                || !(filterInfo.listInfo.listData.data instanceof CursorInfo)) {
            return;
        }
        CursorInfo cursorInfo = (CursorInfo) filterInfo.listInfo.listData.data;
        if (!(cursorInfo.payload instanceof VideoCursorProxyInfo)) {
            return;
        }
        cursorProxy = (VideoCursorProxyInfo) cursorInfo.payload;
        // Starts with the "all" chip selected; this call also attaches filterClickListener to the
        // other chips.
        selectFilterView(selectAllView);


        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_sort_click");

                showPopupMenu(v);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        filterLocked = false;
    }

    private void showPopupMenu(final View v) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The menu is rebuilt on each open. The arrow icon shows the current direction and is
        // given only to the item whose sort type is active.
        mSortDrawable = cursorProxy.sortAscending ? getContext().getResources().getDrawable(R.drawable.video_sort_popup_icon_rise) :
            getContext().getResources().getDrawable(R.drawable.video_sort_popup_icon_drop);

        mSortPopupMenu = new PopupMenu(activity);
        mSortPopupMenu.setDividerColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_popmenu_divider_color));
        mSortPopupMenu.setMenuGravity(16);
        mSortPopupMenu.setMenuBackgroundResource(R.drawable.bg_dn_file_classify_more);
        mSortPopupMenu.setMenuPadding(0,
                DisplayUtils.dip2px(getActivity(), 6f),
                DisplayUtils.dip2px(getActivity(), -7f),
                0);
        mSortPopupMenu.setItemBackgroundResource(0);
        mSortPopupMenu.setItemTextAppearance(R.style.NetDisk_TextAppearance_Small_LightBlack2Transparent2blue);
        mSortPopupMenu.setItemTextColor(R.drawable.bg_dn_btn_popup_menu_item);
        // Default width is 240 scaled by half the density; at density 3.0 that is 240 × 1.5 = 360
        // px. A sort view measured wider than that sets the width instead.
        int defaultPopupWidth = (int) (240.0f * (DisplayUtils.getDensity() / 2));
        int popupMenuWidth = v.getMeasuredWidth() >= defaultPopupWidth ? v.getMeasuredWidth() : defaultPopupWidth;
        mSortPopupMenu.setMenuWidth(popupMenuWidth);
        // mItemClick maps the values 0, 1 and 3 to sort types 1, 2 and 3.
        addPopupItem(activity, 0, R.string.sort_by_filename_text, R.drawable.bg_dn_file_sort_popup_name,
                cursorProxy.sortType == 1, cursorProxy.sortType == 1 ? mSortDrawable : null);
        addPopupItem(activity, 1, R.string.sort_by_time_text, R.drawable.bg_dn_file_popup_time_sort,
                cursorProxy.sortType == 2, cursorProxy.sortType == 2 ? mSortDrawable : null);
        addPopupItem(activity, 3, R.string.sort_by_size_text, R.drawable.bg_dn_file_popup_size_sort,
                cursorProxy.sortType == 3, cursorProxy.sortType == 3 ? mSortDrawable : null);

        mSortPopupMenu.setOnMenuItemClickListener(mItemClick);
        mSortPopupMenu.show(v);

    }


    private void addPopupItem(Context context, int id, int title, int icon, boolean enable, Drawable end) {
        String popTitle = context.getString(title);
        Drawable popIcon = ThemeSkinLoader.getInstance().getDrawable(icon);
        PopupMenuItem item = new PopupMenuItem(id, popTitle, popIcon, end, false, false);
        // The enable argument is true only for the item matching cursorProxy.sortType.
        mSortPopupMenu.addMenuItem(item, true, enable);
    }


    private PopupMenu.OnMenuItemClickListener mItemClick = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // Every case that continues overwrites type; any other position returns without
            // logging or posting.
            int type = 3;
            switch (position) {
                case 0:
                    type = 1;
                    break;
                case 1:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                default:
                    return;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_sort_menu_click", String.valueOf(type));

            // The new sort type is stored in the shared proxy before event 1006 is posted.
            cursorProxy.setSortType(type);
            postFilterChange();
        }
    };


    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            // The chip is restyled first. Its id then picks filter type 1 to 4, and an unknown id
            // returns without posting.
            selectFilterView(v);
            switch (v.getId()){
                case R.id.select_all:
                    cursorProxy.mFilterType = 1;
                    break;

                case R.id.select_less_than_one:
                    cursorProxy.mFilterType = 2;
                    break;

                case R.id.select_less_than_ten:
                    cursorProxy.mFilterType = 3;
                    break;

                case R.id.select_more_than_ten:
                    cursorProxy.mFilterType = 4;
                    break;

                default:
                    XrayTraceInstrument.exitViewOnClick();
                    return;

            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_filter_click", String.valueOf(cursorProxy.mFilterType));

            postFilterChange();
            XrayTraceInstrument.exitViewOnClick();

        }
    };

    /**
     * All four chips are reset to the normal background with the listener attached. The chosen one
     * then loses its listener, so tapping the current chip again does nothing.
     */
    private void selectFilterView(View selectView) {
        if (selectAllView != null) {
            selectAllView.setOnClickListener(filterClickListener);
            selectAllView.setSelected(false);
            selectAllView.setBackground(ThemeSkinLoader.getInstance().getDrawable(R.drawable.dn_video_filter_background_normal));
        }

        if (lessThanOneView != null){
            lessThanOneView.setOnClickListener(filterClickListener);
            lessThanOneView.setSelected(false);
            lessThanOneView.setBackground(ThemeSkinLoader.getInstance().getDrawable(R.drawable.dn_video_filter_background_normal));
        }

        if (lessThanTenView != null){
            lessThanTenView.setOnClickListener(filterClickListener);
            lessThanTenView.setSelected(false);
            lessThanTenView.setBackground(ThemeSkinLoader.getInstance().getDrawable(R.drawable.dn_video_filter_background_normal));
        }

        if (moreThanTenView != null){
            moreThanTenView.setOnClickListener(filterClickListener);
            moreThanTenView.setSelected(false);
            moreThanTenView.setBackground(ThemeSkinLoader.getInstance().getDrawable(R.drawable.dn_video_filter_background_normal));
        }

        if (selectView != null){
            selectView.setOnClickListener(null);
            selectView.setSelected(true);
            selectView.setBackgroundResource(R.drawable.video_filter_background_focused);
        }

    }

    /**
     * Null checks cover layouts that lack some chips.
     */
    private void setFilterViewsEnabled(boolean isEnable) {
        if (selectAllView != null) {
            selectAllView.setEnabled(isEnable);
        }

        if (lessThanOneView != null) {
            lessThanOneView.setEnabled(isEnable);
        }

        if (lessThanTenView != null) {
            lessThanTenView.setEnabled(isEnable);
        }

        if (moreThanTenView != null){
            moreThanTenView.setEnabled(isEnable);
        }

    }

    private void setSortViewEnabled(boolean isEnable) {
        if (sortView != null) {
            sortView.setEnabled(isEnable);
        }
    }

    /**
     * Addressed to filterInfo.targetPageId with the filter type in arg1. The sort type is not sent
     * separately; it lives in cursorProxy, the payload inside the listInfo sent as obj.
     */
    private void postFilterChange() {
        UiEvent event = new UiEvent();
        event.to = filterInfo.targetPageId;
        event.what = 1006;
        event.arg1 = cursorProxy.mFilterType;
        event.obj = filterInfo.listInfo;
        postEventToPage(event);
    }

    /**
     * Always returns false, whatever the event.
     */
    @Override
    public boolean onCommonEvent(UiEvent event) {
        switch (event.what) {
            // 进入编辑态
            case 1000:
                setFilterViewsEnabled(false);
                setSortViewEnabled(false);
                filterLocked = true;
                break;

            // 退出编辑态
            case 1001:
                setFilterViewsEnabled(true);
                setSortViewEnabled(true);
                filterLocked = false;
                break;

            // 列表数据数量变化
            case 1007:
                // Only 1007 events whose from is 1000 pass; all others return here.
                if (event.from == -1 || event.from != 1000) {
                    return false;
                }
                if (event.arg1 == 2) {
                    // Controls are fully enabled only for a non-empty list outside edit mode.
                    // Otherwise sort is disabled, and the chips are disabled only while "all" is
                    // selected, so an empty result under a narrower filter still lets the user
                    // switch chips.
                    if (event.arg2 > 0 && !filterLocked) {
                        setSortViewEnabled(true);
                        setFilterViewsEnabled(true);
                    } else {
                        setSortViewEnabled(false);
                        if (selectAllView != null && selectAllView.isSelected()) {
                            setFilterViewsEnabled(false);
                        }
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }

    /** 根据屏幕宽度调整筛选控件间距 */
    private void adjustFilterMargins(){
        // Without a sort view there is nothing to measure against, so the margins are left alone.
        if (sortView == null) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth();
        // measure(0, 0) uses UNSPECIFIED specs, so getMeasuredWidth gives the sort view's natural
        // width.
        sortView.measure(0, 0);

        // Width left for three gaps after the sort view, 20 dp of padding and four 62 dp chips. At
        // density 3 on a 1080 px screen with a 200 px sort view: 1080 - 200 - 42 - 18 - 744 = 76
        // px.
        int filterViewMaxWidth = screenWidth - sortView.getMeasuredWidth() - DisplayUtils.dip2px(getContext(), 14) - DisplayUtils.dip2px(getContext(), 6) -
            DisplayUtils.dip2px(getContext(), 62) * 4;

        // Only when the space is below three 13 dp gaps (117 px at density 3) is it split evenly;
        // 76 / 3 gives a 25 px left margin per chip. Otherwise the layout's margins stay.
        if(filterViewMaxWidth < DisplayUtils.dip2px(getContext(), 13) * 3){
            int filterViewMargin = filterViewMaxWidth / 3;
            if(lessThanOneView != null){
                ConstraintLayout.LayoutParams lessThanOneLayoutParams = (ConstraintLayout.LayoutParams) lessThanOneView.getLayoutParams();
                lessThanOneLayoutParams.setMargins(filterViewMargin, 0, 0, 0);
            }

            if(lessThanTenView != null){
                ConstraintLayout.LayoutParams lessThanTenLayoutParams = (ConstraintLayout.LayoutParams) lessThanTenView.getLayoutParams();
                lessThanTenLayoutParams.setMargins(filterViewMargin, 0, 0, 0);
            }

            if(moreThanTenView != null){
                ConstraintLayout.LayoutParams moreThanTenLayoutParams = (ConstraintLayout.LayoutParams) moreThanTenView.getLayoutParams();
                moreThanTenLayoutParams.setMargins(filterViewMargin, 0, 0, 0);
            }

        }
    }

}
