/*
 * Builds the main title bar of a module page. initView inflates the layout and wires the search,
 * more and close icons to this listener; initData then reads the CommonTitleBarInfo supplied by
 * the container, keeps its mainOption and adds one view per title. onClick opens search, shows the
 * more-options dialog built from mainOption, or finishes the activity. A chosen option reaches
 * dealOnClick, which posts an edit-mode event to the page only while the page has data. initView
 * must run before initData, since initTitle adds views to the layout that initView looked up.
 */
package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialog;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * 模块主页面标题栏
 * 支持展示各个标签选择
 *
 */
@Instrumented
public class CommonMainTitleBarContainer extends EditTitleBarContainer implements View.OnClickListener {

    private static final String TAG = "uiframe";

    /** 标题panel */
    private LinearLayout mMiddleTitleLayout;

    /** 搜索按钮 */
    private ImageView mSearchIcon;

    /** 更多操作按钮 */
    private ImageView mMoreIcon;

    /** 退出模块按钮 */
    private ImageView mCloseIcon;

    /**
     * Read from the container data in initData and null until then.
     */
    private CommonTitleBarInfo mTitleBarInfo;

    /**
     * The mainOption of mTitleBarInfo. Both menus build their entries from its mOptionItems, so it
     * and its list must be non-null when either menu opens.
     */
    private TitleBarOption mOption;
    @Override
    protected View initView() {
        // Inflated without a parent, so the root view is returned detached.
        mRootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout
                .common_service_main_titlebar_general_layout, null);
        mNormalView = mRootView.findViewById(R.id.common_service_main_title_bar);

        mMiddleTitleLayout = (LinearLayout) mRootView.findViewById(R.id.common_service_middle_title_layout);

        mSearchIcon = (ImageView) mRootView.findViewById(R.id.common_service_search_icon);
        mMoreIcon = (ImageView) mRootView.findViewById(R.id.common_service_more_icon);
        mCloseIcon = (ImageView) mRootView.findViewById(R.id.common_service_close_icon);

        mSearchIcon.setOnClickListener(this);
        mMoreIcon.setOnClickListener(this);
        mCloseIcon.setOnClickListener(this);
        return mRootView;
    }

    @Override
    protected void initData() {
        // The cast assumes the container's data is a CommonTitleBarInfo; any other type throws
        // ClassCastException here.
        mTitleBarInfo = (CommonTitleBarInfo) mInfo.getData();
        mOption = mTitleBarInfo.mainOption;
        initTitle();
    }

    /**
     * 展示标题列表
     * 展示完成后，默认选中第一个
     */
    private void initTitle() {
        List<String> titles = mTitleBarInfo.titles;
        // With no titles, the middle layout stays empty.
        if (titles == null || titles.size() == 0) {
            return;
        }

        List<TitleItemView> list = TitleBarHelper.createTitleItems(getContext(), titles);
        // States are set on the created items before they are added to the layout.
        TitleBarHelper.updateTitleStates(list);

        if (list == null || list.size() == 0) {
            return;
        }
        for (TitleItemView view : list) {
            mMiddleTitleLayout.addView(view.getView());
        }
    }


    @Override
    public void onClick(View v) {
        // Every path, including the early returns, calls exitViewOnClick exactly once to match
        // this enter call.
        XrayTraceInstrument.enterViewOnClick(this, v);
        switch (v.getId()) {
            case R.id.common_service_search_icon:
                final Activity searchActivity = getActivity();
                // Navigation is skipped when the activity is gone or finishing.
                if (null == searchActivity || searchActivity.isFinishing()) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                UiRouterCaller.startSearchActivity(getActivity());
                break;
            case R.id.common_service_more_icon:
                // 一级菜单
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_click_title_bar_more_icon");
                showMoreOptionDialog();
                break;
            case R.id.common_service_close_icon:
                final Activity activity = getActivity();
                if (null == activity || activity.isFinishing()) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                activity.finish();
                // The statistic is recorded after finish(); finish only requests closing, so this
                // line still runs.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("service_video_close_click");
                break;
            default:
                break;
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    private void onNavigationMoreClick(View view) {
        PopupMenu menu = new PopupMenu(getContext());
        menu.setOutsideTouchable(true);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setIconResource(R.drawable.file_classify_more);
        menu.setOffset(0, AndroidUtils.DisplayUtils.dip2px(getContext(), 6), AndroidUtils.DisplayUtils.dip2px
                (getContext(), -7), 0);
        menu.setItemBackgroundResource(0);
        menu.setItemTextAppearance(R.style.NetDisk_TextAppearance_Small_LightBlack2Transparent2blue);
        // The minimum width is 240 scaled by density/2. At density 3.0 this gives 240 * 1.5 = 360
        // px, and the anchor's measured width is used instead when it is at least that.
        int minMenuWidth = (int) (240 * (AndroidUtils.DisplayUtils.getDensity() / 2.0f));
        menu.setMenuWidth(view.getMeasuredWidth() >= minMenuWidth ? view.getMeasuredWidth() : minMenuWidth);
        for (final OptionItem optionItem : mOption.mOptionItems) {
            menu.addMenuItem(new PopupMenuItem(optionItem.typeId, optionItem.text, ContextCompat.getDrawable
                    (getContext(), optionItem.resourceId)));
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int id) {
                dealOnClick(id);
            }
        });
        menu.show(view);
    }

    private void showMoreOptionDialog() {
        ActionMenuDialog menu = new ActionMenuDialog(getActivity());
        boolean disableFile = false;
        for (final OptionItem optionItem : mOption.mOptionItems) {
            Drawable icon = null;
            // The icon is loaded only when an activity exists and resourceId is not -1; otherwise
            // the option shows no icon.
            if (getActivity() != null && optionItem.resourceId != -1) {
                icon = ContextCompat.getDrawable(getActivity(), optionItem.resourceId);
            }
            //当前页面展示了空页面 ，此时禁用编辑按钮，或者其他依赖于媒体文件的按钮
            if (mIsPageDataEmpty && (optionItem.typeId == TitleBarOption.OPTION_SELECT_ITEM)) {
                disableFile = true;
            }
            // The listener captures this item's typeId, which dealOnClick maps to an action.
            menu.addOption(optionItem.text, icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    dealOnClick(optionItem.typeId);
                    XrayTraceInstrument.exitViewOnClick();
                }
            }, disableFile);
        }
        // Cancel only records instrumentation and takes no other action.
        menu.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        menu.create().show();
    }

    private void dealOnClick(int typeId) {
        switch (typeId) {
            case TitleBarOption.OPTION_BACKUP_SETTING:
                // The backup setting only logs here; nothing is posted.
                ArchitectureUtils.Logger2.d(TAG, "发消息，进入备份设置页");
                break;
            case TitleBarOption.OPTION_SELECT_ITEM:
                //消息体
                if (!mIsPageDataEmpty) {
                    ArchitectureUtils.Logger2.d(TAG, "发消息，通知切换为编辑模式");
                    postEventToPage(creatEvent(1000, -1, -1));
                }
                break;
            default:
                break;
        }
    }
}
