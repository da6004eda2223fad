/*
 * Builds a title bar that swaps between a normal bar and an edit-mode layout, and turns taps on
 * that layout into UiEvents posted to the page. onCreateView inflates the root and wraps it in an
 * EditModeLayout that reports cancel and select-all taps back to this object. It then runs the
 * initData hook. Page events 1000, 1001, 1008 and 1014 flip mIsSelectedMode through setMode, which
 * redraws through refreshWithStatus. Count events also set the title and whether the next
 * select-all tap selects or deselects. Once an edit info has been applied, isShowFinish makes
 * select-all taps post 1014 instead.
 */
package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.ui.widget.titlebar.EditModeLayout;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;

import java.util.Calendar;

/**
 * 编辑态标题栏
 */
public class EditTitleBarContainer extends BaseContainer implements ITitleBarSelectedModeListener {

    private static final String TAG = "uiframe";

    protected ViewGroup mRootView;
    protected View mNormalView;
    protected EditModeLayout mEditModeLayout;
    protected static final int DEFAULT_SELECT_NUM = -1;
    protected static final int DEFAULT_MESSAGE_ARG = -1;
    protected boolean mIsSelectedMode;
    private boolean isShowFinish = false;
    protected boolean mIsPageDataEmpty = true;

    /** 快速点击间隔400ms */
    public static final int MIN_CLICK_DELAY_TIME = 400;
    /** 最近一次点击全选标准时间 */
    protected long lastSelectAllClickTime = 0;

    /**
     * Order matters here: initEditModeLayout needs mRootView from initView, and initData runs last
     * so subclasses see both views.
     */
    @Override
    public View onCreateView() {
        View view = initView();
        initEditModeLayout();
        initData();
        return view;
    }

    /** 初始化一些数据 */
    protected void initData() {

    }

    /**
     * Inflated with no parent. mNormalView is the bar shown outside edit mode and is hidden once
     * the edit layout appears.
     */
    protected View initView() {
        mRootView = (ViewGroup) LayoutInflater.from(getActivity())
            .inflate(R.layout.common_service_main_titlebar_general_layout, null);
        mNormalView = mRootView.findViewById(R.id.common_service_main_title_bar);
        return mRootView;
    }

    protected void initEditModeLayout() {
        // Passing this as the listener routes the layout's cancel and select-all taps to
        // onCancelClick and onSelectAllClick below.
        mEditModeLayout = new EditModeLayout(getActivity(), mRootView);
        mEditModeLayout.setSelectedModeListener(this);
    }

    protected void refreshWithStatus() {
        // Every refresh resets this to true, so after a mode change the first select-all tap posts
        // 1002 until setSelectedNum reports that all items are selected.
        isShowSelectAll = true;

    	 // The normal bar is made visible first. In edit mode it is hidden only when the edit
    	 // layout's callback reports that it is shown.
    	 if(getNormalView() != null){
    		 getNormalView().setVisibility(View.VISIBLE);
    	 }
        if (mIsSelectedMode) {
            if (mEditModeLayout != null) {
                mEditModeLayout.switchToEditMode(new EditModeLayout.EditModeLayoutVisibleListener() {

                    @Override
                    public void onChange(boolean isShow) {
                        if (isShow) {
                            getNormalView().setVisibility(View.GONE);
                        }
                    }
                });
                // mInfo data is cast to CommonTitleBarInfo without a check. With no editInfo, the
                // layout keeps its own title and button text, and isShowFinish is left as it was.
                if (((CommonTitleBarInfo) mInfo.getData()).editInfo == null) {
                    return;
                }
                // No shown code sets this back to false, so from here on onSelectAllClick posts
                // 1014 instead of select or deselect.
                isShowFinish = true;
                String title = ((CommonTitleBarInfo) mInfo.getData()).editInfo.title;
                if (!TextUtils.isEmpty(title)) {
                    mEditModeLayout.setTitle(title);
                }
                String rightButtonText = ((CommonTitleBarInfo) mInfo.getData()).editInfo.rightButtonText;
                if (!TextUtils.isEmpty(rightButtonText)) {
                    mEditModeLayout.setRightButtonText(rightButtonText);
                }
            }
        } else {
            if(getNormalView() != null){
                getNormalView().setVisibility(View.VISIBLE);
            }

            if (mEditModeLayout != null) {
                mEditModeLayout.switchToNormalMode();
            }
        }
    }

    protected View getNormalView() {
        return mNormalView;
    }

    @Override
    public void onCancelClick() {
        NetDiskLog.d(TAG, "发消息，通知退出编辑模式");
        // The mode is not changed here; the tap only posts 1001, with both args set to -1.
        postEventToPage(creatEvent(1001, DEFAULT_SELECT_NUM, DEFAULT_SELECT_NUM));
    }

    private boolean isShowSelectAll;

    @Override
    public void onSelectAllClick() {
        // Debounce: a tap within 400 ms of the last accepted tap is dropped. For example, with the
        // last tap at 10000 ms, a tap at 10350 gives 350 ≤ 400 and is ignored, while a tap at
        // 10401 is accepted and becomes the new reference. Dropped taps do not move the reference.
        long clickTime = Calendar.getInstance().getTimeInMillis();
    	if((clickTime - lastSelectAllClickTime) <= MIN_CLICK_DELAY_TIME){
    		return;
    	}
    	lastSelectAllClickTime = clickTime;
        if (isShowFinish) {
            postEventToPage(
                creatEvent(1014, DEFAULT_SELECT_NUM, DEFAULT_SELECT_NUM));
            return;
        }
        // This flag is set by setSelectedNum: true posts 1002 (select all), false posts 1003
        // (deselect all).
        if (isShowSelectAll) {
            NetDiskLog.d(TAG, "发消息，通知全选");
            postEventToPage(
                creatEvent(1002, DEFAULT_SELECT_NUM, DEFAULT_SELECT_NUM));
        } else {
            NetDiskLog.d(TAG, "发消息，通知全不选");
            postEventToPage(
                creatEvent(1003, DEFAULT_SELECT_NUM, DEFAULT_SELECT_NUM));
        }
    }

    /**
     * Fills only what, arg1 and arg2; the other UiEvent fields keep their defaults.
     */
    protected UiEvent creatEvent(int msgId, int arg1, int arg2) {
        UiEvent event = new UiEvent();
        event.what = msgId;
        event.arg1 = arg1;
        event.arg2 = arg2;
        return event;
    }

    protected void setMode(boolean isSelectMode) {
        NetDiskLog.d(TAG, "enter selected view mode：" + isSelectMode);
        mIsSelectedMode = isSelectMode;
        refreshWithStatus();
    }

    /**
     * num is the selected count and total the item count. Negative num is clamped to 0 before the
     * comparison. For example, the exit call (-1, -1) gives a title with 0, and 0 != -1, so the
     * button reads select all and isShowSelectAll is true.
     */
    protected void setSelectedNum(int num, int total) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (num < 0) {
            num = 0;
        }
        String title = activity.getResources()
            .getString(com.baidu.netdisk.component.base.R.string.selected_file_to_edit, num);

        if (mEditModeLayout != null) {
            mEditModeLayout.setTitle(title);
            int resId = num == total ? R.string.deselect_all : R.string.select_all;
            mEditModeLayout.setSelectAllText(resId);
            isShowSelectAll = num != total;
        }
    }

    /**
     * Always returns false, whatever the event.
     */
    @Override
    public boolean onCommonEvent(UiEvent event) {
        NetDiskLog.d(TAG, "titlebar 接收到消息");
        switch (event.what) {
            // 进入编辑态
            case 1000:
                NetDiskLog.d(TAG, "titlebar 接收到进入编辑态消息");
                // The mode is only switched if it is not already in edit state, so a repeated 1000
                // does nothing.
                if (!mIsSelectedMode) {
                    setMode(!mIsSelectedMode);
                }
                break;

            // 退出编辑态
            case 1001:
                NetDiskLog.d(TAG, "titlebar 接收到退出编辑态消息");
                if (mIsSelectedMode) {
                    setMode(!mIsSelectedMode);
                    // 退出编辑态时，布局重置选择数量
                    setSelectedNum(DEFAULT_SELECT_NUM, DEFAULT_SELECT_NUM);
                }
                break;

            // 列表数据数量变化
            case 1007:
                // Acts only when arg1 is 2, and only for events whose from is -1 or equals this
                // bar's style. A positive arg2 counts as non-empty.
                if (event.arg1 == 2) {
                    int mStyle = ((CommonTitleBarInfo) mInfo.getData()).style;
                    if (event.from == -1 || event.from == mStyle) {
                        if (event.arg2 > 0) {
                            dealEmpty(false);
                        } else {
                            dealEmpty(true);
                        }
                    }
                }
                break;

            // 选中数量变化
            case 1008:
                NetDiskLog.d(TAG, "titlebar 接收到进入数量变更消息，arg2："
                        + event.arg2 + ", arg1: " + event.arg1);
                // arg1 is the selected count and arg2 the total. A total of 0 or less leaves edit
                // mode. A negative selected count with a positive total is ignored.
                if(mIsSelectedMode && event.arg2 > 0 && event.arg1 >= 0) {
                    setSelectedNum(event.arg1, event.arg2);
                } else if(mIsSelectedMode && event.arg2 <= 0) {
                    setMode(!mIsSelectedMode);
                }
                break;

            // 编辑完成
            case 1014:
                if (mIsSelectedMode) {
                    setMode(!mIsSelectedMode);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Only records whether the page data is empty; subclasses can override this to react.
     */
    protected void dealEmpty(boolean isEmpty) {
        mIsPageDataEmpty = isEmpty;
    }

}
