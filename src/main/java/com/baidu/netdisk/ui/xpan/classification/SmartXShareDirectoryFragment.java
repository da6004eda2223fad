/*
 * Shows the shared directories of one smart device for one category in a pull-to-refresh list,
 * where the user can sort the list, add entries through a manager screen and remove entries in a
 * multi-select mode. validParam reads back the device and category that newInstance stores, and
 * initView and initData, overrides of the base fragment, build the views and start the first load.
 * Loads and deletes go through the presenter created in onCreateView, which reports back through
 * onLoadSuccess/onLoadFail and onOperateSuccess/onOperateFail. mIsFetching blocks overlapping
 * loads, mLoadMore decides whether results append or replace, and mActionType, taken from the
 * latest load result, picks dialog texts and is passed to the manager screen.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.ui.xpan.classification.adapter.SmartXDirectoryAdapter;
import com.baidu.netdisk.ui.xpan.soundbox.SoundBoxDialogHelper;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.xpan.constants.SmartDeviceCategory;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectory;
import com.baidu.netdisk.xpan.widget.BottomRemoveBarView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

@Instrumented
public class SmartXShareDirectoryFragment extends BaseDirectoryFragment implements IClassificationView<SmartDirectory> {
    public static final String TAG = "SmartXShareDirectoryFragment";

    /**
     * Visible only in choose mode, and enabled only while at least one row is selected; see
     * refreshSelectView.
     */
    private BottomRemoveBarView mBottomRemoveBar;
    private PullWidgetRecyclerView mFileRecyclerView;

    //判断当前请求是否为加载更多
    private boolean mLoadMore = false;
    //判断是否正在拉数据，防止频繁点击
    private boolean mIsFetching = false;

    /**
     * Set only by validParam from the arguments; its id goes with every load and delete request,
     * and its name appears in the notice header.
     */
    private SmartDevice mSmartDevice;

    /**
     * Holds both the rows and the selection state; created in initFileListView, so every method
     * that uses it expects initView to have run.
     */
    private SmartXDirectoryAdapter mSmartXDirectoryAdapter;
    /**
     * Built anew each time the title bar's menu button is pressed.
     */
    private PopupMenu mSortPopupMenu;

    //判断删除的类型
    private int mActionType = -1;
    /**
     * Request code for the manager screen; onActivityResult reloads the list when that screen
     * returns RESULT_OK.
     */
    public static final int REQUEST_ADD_CODE = 1;
    /**
     * Sort key sent with every load; the initial "ctime" matches the initial mLastSelectMenuId of
     * ID_SORT_ADD_TIME, and the two must change together.
     */
    private String mLastSelectMenuType = "ctime";
    /**
     * Decides which sort item the popup shows as checked.
     */
    private int mLastSelectMenuId = 1;

    /**
     * Popup item ids: the first two change the sort key and reload, the third only turns on choose
     * mode.
     */
    public static final int ID_SORT_ADD_TIME = 1;
    public static final int ID_SORT_CREATE_TIME = 2;
    public static final int ID_SORT_MODIFY = 3;

    /**
     * The argument keys written here must match the ones validParam reads, or validParam returns
     * false.
     */
    public static SmartXShareDirectoryFragment newInstance(final SmartDevice smartDevice, final int category) {
        SmartXShareDirectoryFragment fragment = new SmartXShareDirectoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.baidu.netdisk.xpan.extra.DEVICE", smartDevice);
        args.putInt("com.baidu.netdisk.xpan.EXTRA_CATEGORY", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is created with this fragment as its view before the base layout is inflated,
     * and a new one is created each time the view is rebuilt.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        mSmartXDirectoryPresenter = new SmartXDirectoryPresenter<SmartDirectory>(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    /**
     * Returns true only when the arguments hold a SmartDevice and a category other than
     * UN_SUPPORT; a missing category defaults to UN_SUPPORT and so fails. On success it sets
     * mSmartDevice and mSmartCategory, and on failure it leaves both untouched.
     */
    @Override
    boolean validParam() {
        Bundle bundle =  getArguments();
        if (bundle != null) {
            int category = bundle.getInt("com.baidu.netdisk.xpan.EXTRA_CATEGORY",
                    SmartDeviceCategory.UN_SUPPORT.getCategory());
            Parcelable parcelable = bundle.getParcelable("com.baidu.netdisk.xpan.extra.DEVICE");
            if (parcelable instanceof SmartDevice && category != SmartDeviceCategory.UN_SUPPORT.getCategory()) {
                this.mSmartDevice = (SmartDevice) parcelable;
                this.mSmartCategory = SmartDeviceCategory.fromCode(category);
                return true;
            }
        }
        return false;
    }

    /**
     * The list's listeners drive the title bar and remove bar, which the earlier steps create.
     */
    @Override
    void initView(View view) {
        initTitleBar();
        initHeadView(view);
        initBottomView(view);
        initFileListView(view);
    }

    /**
     * A full reload from offset 0 with the loading view; also used after the manager screen
     * returns and after a delete succeeds.
     */
    @Override
    void initData() {
        fetchData(false, true);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the manager request, only on RESULT_OK and only while the activity is
        // still alive.
        if (REQUEST_ADD_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    initData();
                }
            }
        }
    }

    /**
     * The left label formats the category title; the selected-mode callbacks leave choose mode or
     * toggle select-all, the menu button opens the sort popup, and the add button opens the
     * manager screen and hides the guide indicator.
     */
    private void initTitleBar() {
        mBaseTitleBar = new TitleBar(getActivity());
        mBaseTitleBar.setTopTitleBarClickListener(this);
        mBaseTitleBar.setLeftLabel(String.format(getResources().getString(R.string.classification_category_format),
                getTitle(mSmartCategory)));
        mBaseTitleBar.setRightMenuButtonVisible(true);
        mBaseTitleBar.setSelectedModeListener(new ITitleBarSelectedModeListener() {
            @Override
            public void onCancelClick() {
                // With choose mode off, refreshSelectView hides the remove bar.
                mSmartXDirectoryAdapter.setChooseMode(false);
                refreshSelectView();
            }

            @Override
            public void onSelectAllClick() {
                mSmartXDirectoryAdapter.toggleSelectAll();
                refreshSelectView();
            }
        });
        ((TitleBar) mBaseTitleBar).setRightMenuButton(R.drawable.common_titlebar_icon_more, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                showRankPopMenu(v);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The add indicator stays visible while isShowedAddGuide() reports false; tapping add
        // hides it and calls dismissAddGuide.
        if (!isShowedAddGuide()) {
            ((TitleBar) mBaseTitleBar).getIndicatorView().showimageIndicator();
        }
        ((TitleBar) mBaseTitleBar).setAddButton(R.drawable.common_titlebar_btn_add,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        jumpManager();
                        ((TitleBar) mBaseTitleBar).getIndicatorView().hideimageIndicator();
                        dismissAddGuide();
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .recordCount("xpan_device_dir_share_add_click", mSmartCategory.getCategory());
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
    }

    /**
     * The preference key is per category, so with a category code of 3 the key is
     * "smart_device_classification_guide3". The notice is shown until its button is tapped, which
     * stores true so the notice stays hidden for that category from then on.
     */
    private void initHeadView(final View view) {
        final String guideByCategory = "smart_device_classification_guide" + mSmartCategory.getCategory();
        if (!ConfigPreferences.getInstance().getBoolean(guideByCategory, false)) {
            final LinearLayout noticeLayout = (LinearLayout) view.findViewById(R.id.ll_notice);
            noticeLayout.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_top_title)).setText(
                    String.format(getString(R.string.classification_dir_notice_format),
                            getTitle(mSmartCategory), mSmartDevice.name));
            view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    noticeLayout.setVisibility(View.GONE);
                    ConfigPreferences.getInstance().putBoolean(guideByCategory, true);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_device_dir_share_know_click");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    private void initBottomView(View view) {
        mBottomRemoveBar = (BottomRemoveBarView) view.findViewById(R.id.rl_bottom_remove);
        mBottomRemoveBar.setVisibility(View.GONE);
        // Clicking the remove bar only opens a confirm dialog; the delete starts from removeItems
        // when OK is pressed, and cancel does nothing.
        mBottomRemoveBar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(final View v) {
                                                    XrayTraceInstrument.enterViewOnClick(this, v);
                                                    DialogBuilder dialog = new DialogBuilder();
                                                    // When mActionType is 1 the dialog uses the
                                                    // remove-all content and a title; otherwise it uses
                                                    // the tag-removal content with an empty title.
                                                    String content = (mActionType == 1) ? getResources().getString(R.string.classification_remove_dir_all_content) :
                                                            getResources().getString(R.string.classification_remove_tag_dialog_content);
                                                    String title =  (mActionType == 1) ? getResources().getString(R.string.classification_remove_tag_dialog_title) : "";
                                                    dialog.setup(getActivity(), title,
                                                            content,
                                                            getResources().getString(R.string.classification_remove_sure),
                                                            getResources().getString(R.string.cancel));

                                                    dialog.setListener(new DialogCtrListener() {
                                                        @Override
                                                        public void onOkBtnClick() {
                                                            removeItems();
                                                        }

                                                        @Override
                                                        public void onCancelBtnClick() {

                                                        }
                                                    });
                                                    NetdiskStatisticsLogForMutilFields.getInstance()
                                                            .recordCount("xpan_device_dir_share_remove_click",
                                                                    mSmartCategory.getCategory());
                                                    XrayTraceInstrument.exitViewOnClick();
                                                }
                                            }
        );
    }

    private void initFileListView(View view) {
        mFileRecyclerView = (PullWidgetRecyclerView) view.findViewById(R.id.recycler_view);
        // Vertical list with a drawable divider between rows.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSmartXDirectoryAdapter = new SmartXDirectoryAdapter(getActivity());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_dn_list_view_divider));
        mFileRecyclerView.addItemDecoration(decoration);
        mFileRecyclerView.setLayoutManager(linearLayoutManager);
        mFileRecyclerView.setAdapter(mSmartXDirectoryAdapter);
        // Pull-to-refresh reloads from offset 0 without the full-screen loading view.
        mFileRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(false, false);
            }
        });
        mFileRecyclerView.setLoadMoreEnabled(true);
        // Load-more asks for rows starting at the current row count; onLoadSuccess turns this off
        // when hasMore is false.
        mFileRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchData(true, false);
            }
        });

        mSmartXDirectoryAdapter.setItemClickListener(new SmartXDirectoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int pos) {
                if (mSmartXDirectoryAdapter == null) {
                    return;
                }
                // In choose mode a tap toggles the row; otherwise it opens the detail screen for
                // that directory's path and name.
                if (mSmartXDirectoryAdapter.isChooseMode()) {
                    mSmartXDirectoryAdapter.toggleItemSelection(pos);
                    refreshSelectView();
                } else {
                    // A position outside the adapter's list throws from get(pos); the exception is
                    // logged and the tap is ignored.
                    try {
                        SmartDirectory smartDirectory = mSmartXDirectoryAdapter.getDirectories().get(pos);
                        SmartXClassificationActivity.startDirectoryDetailActivity(getActivity(),
                                mSmartCategory.getCategory(),
                                mSmartDevice, smartDirectory.path, smartDirectory.serverFileName);
                        // 点击了其中一个文件夹
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .recordCount("xpan_device_dir_share_item_click",
                                        mSmartCategory.getCategory());
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage(), e);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(final View view, final int pos) {
                // A long press enters choose mode with the pressed row selected, and returns true
                // so the press is consumed.
                mSmartXDirectoryAdapter.setChooseMode(true);
                mSmartXDirectoryAdapter.toggleItemSelection(pos);
                refreshSelectView();
                NetdiskStatisticsLogForMutilFields.getInstance().recordCount(
                        "xpan_device_dir_share_item_long_click", mSmartCategory.getCategory());
                return true;
            }
        });

        mSmartXDirectoryAdapter.setChooseModeListener(new SmartXDirectoryAdapter.OnChooseModeListener() {
            @Override
            public void onChooseModeChanged(final boolean chooseMode) {
                // Entering choose mode switches the title bar to edit mode and refreshes the
                // counts; leaving it restores normal mode.
                if (chooseMode) {
                    mBaseTitleBar.switchToEditMode();
                    refreshSelectView();
                } else {
                    mBaseTitleBar.switchToNormalMode();
                }
                // Pull-to-refresh is off while choosing, so a refresh cannot replace the rows
                // under an active selection.
                mFileRecyclerView.setRefreshEnabled(!chooseMode);
            }
        });
    }

    /**
     * The title bar shows the selected count against the total row count, for example 2 of 10; the
     * same count decides whether the remove bar is enabled.
     */
    private void refreshSelectView() {
        mBaseTitleBar.setSelectedNum(mSmartXDirectoryAdapter.getSelectedItems().size(),
                mSmartXDirectoryAdapter.getItemCount());
        if (mSmartXDirectoryAdapter.isChooseMode()) {
            mBottomRemoveBar.setVisibility(View.VISIBLE);
            mBottomRemoveBar.setEnable(mSmartXDirectoryAdapter.getSelectedItems().size() > 0);
        } else {
            mBottomRemoveBar.setVisibility(View.GONE);
        }
    }

    private void removeItems() {
        // Select-all deletes everything at once. A partial selection within the presenter's limit
        // is deleted directly, and a larger one first shows the limit dialog, whose OK still
        // deletes the selection.
        if (mSmartXDirectoryAdapter.isSelectedAll()) {
            doDelete(true);
        } else if (mSmartXDirectoryPresenter.isWithinLimit(mSmartXDirectoryAdapter.getSelectedItems())) {
            doDelete(false);
        } else {
            SoundBoxDialogHelper.showLimitDialog(getActivity(), 1, mSmartXDirectoryPresenter.mLimitNum, new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    doDelete(false);
                }

                @Override
                public void onCancelBtnClick() {
                }
            });
        }
    }

    /**
     * The loading dialog stored in mLoadingDialog is closed by dismissDialog in onOperateSuccess
     * or onOperateFail. The mode passed is 1 for delete-all and 2 otherwise, and the presenter
     * builds the request from both the selection and the full row list.
     */
    private void doDelete(boolean isAll) {
        mLoadingDialog = showOperatorLoading(-1);
        mSmartXDirectoryPresenter.deleteDirectories(getActivity(),
                mSmartDevice.id, mSmartCategory.getCategory(), isAll ? 1 : 2,
                mSmartXDirectoryPresenter.buildDeleteParams(isAll, mSmartXDirectoryAdapter.getSelectedItems(),
                        mSmartXDirectoryAdapter.getDirectories()));
    }

    private void fetchData(final boolean isMore, final boolean isReload) {
        // A second request while one is in flight is dropped, so repeated taps or pulls do not
        // stack loads.
        if (mIsFetching) {
            return;
        }
        mLoadMore = isMore;
        int start = 0;
        // Only a plain load-more continues from the current count: with 20 rows loaded it asks
        // from 20, while a refresh or a reload asks from 0.
        if (isMore && !isReload) {
            start = mSmartXDirectoryAdapter.getItemCount();
        }
        // Only reloads replace the screen with the loading view; refresh and load-more keep the
        // list visible.
        if (isReload) {
            showEmptyLoading(R.string.loading);
        }
        Logger.d(TAG, "fetch dirs start:" + start);
        mSmartXDirectoryPresenter.loadDirectories(getActivity(), 3,
                mSmartDevice.id, mSmartCategory.getCategory(), mLastSelectMenuType, start);
        // Cleared again in onLoadSuccess and onLoadFail.
        mIsFetching = true;
    }

    @Override
    public void onLoadSuccess(final List<SmartDirectory> dirs, final int actionType, boolean hasMore) {
        mActionType = actionType;
        mIsFetching = false;
        Logger.d(TAG, "refresh dirs size:" + ((dirs == null) ? 0 : dirs.size()));
        if (mFileRecyclerView != null) {
            mFileRecyclerView.setRefreshing(false);
            mFileRecyclerView.setLoadMoreEnabled(hasMore);
        }
        // mLoadMore, set by the fetch that started this load, decides between appending the rows
        // and replacing the whole list.
        if (mLoadMore) {
            final boolean isSelectAll = mSmartXDirectoryAdapter.isSelectedAll();
            mSmartXDirectoryAdapter.appendDirectories(dirs);
            // When every row was selected before the append, choose mode is on and new rows
            // arrived, toggleSelectAll is called once more on the grown list.
            if (isSelectAll && mSmartXDirectoryAdapter.isChooseMode() && CollectionUtils.isNotEmpty(dirs)) {
                mSmartXDirectoryAdapter.toggleSelectAll();
            }
        } else {
            mSmartXDirectoryAdapter.setDirectories(dirs);
        }

        refreshSelectView();
        // An empty result shows the empty layout, whose button opens the manager screen.
        boolean isEmpty = mSmartXDirectoryAdapter.getItemCount() <= 0;
        if (isEmpty) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordCount("xpan_device_dir_share_empty_show", mSmartCategory.getCategory());
        }
        showEmptyLayout(isEmpty, mSmartCategory, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                jumpManager();
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordCount("xpan_device_dir_share_empty_click", mSmartCategory.getCategory());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Rows already shown are kept on failure; the error layout, whose retry does a full reload,
     * appears only when the list is empty.
     */
    @Override
    public void onLoadFail() {
        mIsFetching = false;
        if (mFileRecyclerView != null) {
            mFileRecyclerView.setRefreshing(false);
        }
        if (mSmartXDirectoryAdapter.getItemCount() > 0) {
            showEmptyLayout(false, mSmartCategory, true, null);
        } else {
            showErrorLayout(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    fetchData(false, true);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    /**
     * Shows the remove-all or the partial-removal toast depending on mActionType, then reloads
     * from offset 0 and leaves choose mode. mActionType is set to 2 until the next load result
     * overwrites it.
     */
    @Override
    public void onOperateSuccess() {
        dismissDialog();
        if (mActionType == 1) {
            ToastUtil2.showToast(R.string.classification_remove_all_success);
            NetdiskStatisticsLogForMutilFields.getInstance().recordCount("xpan_device_dir_share_remove_notice_show",
                    mSmartCategory.getCategory());
        } else {
            ToastUtil2.showToast(R.string.classification_remove_part_success);
        }
        initData();
        mSmartXDirectoryAdapter.setChooseMode(false);
        mActionType = 2;
    }

    /**
     * Only closes the loading dialog and shows a toast; choose mode and the selection stay as they
     * were, so the user can retry.
     */
    @Override
    public void onOperateFail(@NonNull ErrorType errorType, int errorCode) {
        dismissDialog();
        ToastUtil2.showToast(R.string.classification_remove_error);
    }

    /**
     * Does nothing until a load has succeeded, because mActionType starts at -1.
     */
    private void jumpManager() {
        if (mActionType == -1) {
            return;
        }
        SmartXClassificationActivity.startDirectoryManagerActivity(getActivity(), mSmartCategory.getCategory(),
                mSmartDevice, mActionType, REQUEST_ADD_CODE);
    }

    /**
     * 显示排序的pop dialog
     */
    private void showRankPopMenu(View parent) {
        // The popup is not built for a missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mSortPopupMenu = new PopupMenu(getActivity());
        mSortPopupMenu.setDividerColor(getResources().getColor(R.color.popmenu_divider_color));
        mSortPopupMenu.setTextSize(16);
        mSortPopupMenu.setIcon(R.drawable.file_classify_more);
        mSortPopupMenu.setPadding(0, DisplayUtils.dip2px(getActivity(), 6), DisplayUtils.dip2px(getActivity(), -7), 0);
        mSortPopupMenu.setItemBackgroundResource(0);
        mSortPopupMenu.setItemTextAppearance(R.style.NetDisk_TextAppearance_Small_Bold);
        mSortPopupMenu.setItemTextColor(R.drawable.btn_popup_menu_item);
        // Minimum width is half the display density times 240, for example 360 px at density 3; a
        // wider anchor view's measured width is used instead.
        int minWidth = (int) (DisplayUtils.getDensity() / 2 * 240);
        mSortPopupMenu.setWidth(parent.getMeasuredWidth() >= minWidth ? parent.getMeasuredWidth() : minWidth);
        addPopupItem(getActivity(), ID_SORT_ADD_TIME, R.string.classification_sort_add_time,
                R.drawable.bg_dn_file_sort_popup_name, mLastSelectMenuId == ID_SORT_ADD_TIME);
        addPopupItem(getActivity(), ID_SORT_CREATE_TIME, R.string.classification_sort_create_time,
                R.drawable.bg_dn_file_popup_time_sort, mLastSelectMenuId == ID_SORT_CREATE_TIME);
        // The choose item is never shown as checked, since it is an action rather than a sort
        // order.
        addPopupItem(getActivity(), ID_SORT_MODIFY, R.string.classification_sort_choose,
                R.drawable.tittlebar_popup_select_file, false);
        mSortPopupMenu.setOnMenuItemClickListener(mItemClick);
        mSortPopupMenu.show(parent);
    }

    /**
     * Adds one item to mSortPopupMenu, so mSortPopupMenu must already be created, as
     * showRankPopMenu does first.
     */
    private void addPopupItem(final Context context, final int id, final int textId, final int imgId,
                              final boolean selected) {
        String title = context.getString(textId);
        Drawable drawable = getResources().getDrawable(imgId);
        PopupMenuItem menu = new PopupMenuItem(id, title, drawable, null, false, false);
        mSortPopupMenu.addItem(menu, true, selected);
    }

    /**
     * The sort items update both the key sent to the presenter and the checked id, then do a full
     * reload from offset 0. The choose item turns on choose mode only when rows exist and loads
     * nothing.
     */
    private PopupMenu.OnMenuItemClickListener mItemClick = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public void onItemClick(int itemId) {
            boolean isLoadData = false;
            switch (itemId) {
                case ID_SORT_ADD_TIME:
                    mLastSelectMenuType = "ctime";
                    mLastSelectMenuId = ID_SORT_ADD_TIME;
                    isLoadData = true;
                    break;
                case ID_SORT_CREATE_TIME:
                    mLastSelectMenuType = "server_ctime";
                    mLastSelectMenuId = ID_SORT_CREATE_TIME;
                    isLoadData = true;
                    break;
                case ID_SORT_MODIFY:
                    if (mSmartXDirectoryAdapter != null && mSmartXDirectoryAdapter.getItemCount() > 0) {
                        mSmartXDirectoryAdapter.setChooseMode(true);
                    }
                    break;
                default:
                    break;
            }
            if (isLoadData) {
                fetchData(false, true);
            }
        }
    };
}
