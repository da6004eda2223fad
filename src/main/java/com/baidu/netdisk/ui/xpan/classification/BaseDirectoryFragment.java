/*
 * Base for classification directory fragments. It validates arguments in onCreate and closes the
 * host when validation fails. It inflates one shared layout and binds three views before the
 * parent's onViewCreated runs the subclass initView and initData. Subclasses then switch between
 * the content area and an empty container that shows a loading, error or empty-folder hint. The
 * content layout and the empty scroll view are toggled as a pair, so one is visible while the
 * other is gone. View teardown releases the presenter a subclass may assign.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.xpan.constants.SmartDeviceCategory;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 目录页面基类
 */
@Instrumented
public abstract class BaseDirectoryFragment extends BaseSmartXFragment implements
        ICommonTitleBarClickListener {
    // 内容的layout
    RelativeLayout mContentLayout;
    // 空目录提示的container
    ScrollView mEmptyScrollView;
    // 空白页面
    EmptyView mEmptyView;
    // 用于展示数据操作的loading框
    Dialog mLoadingDialog;

    SmartDeviceCategory mSmartCategory;

    /**
     * Stays null unless a subclass assigns it, and onDestroyView checks for null before releasing
     * it.
     */
    SmartXDirectoryPresenter mSmartXDirectoryPresenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // 校验参数
        isValidSuccess = validParam();
        if (!isValidSuccess) {
            finish();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_smartx_classification, container, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These views are looked up before calling super, because the parent's onViewCreated calls
        // initView and initData, which may use them.
        mContentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.empty_scroll);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * No right-button action at this level; a subclass overrides this if it needs one.
     */
    @Override
    public void onRightButtonClicked(View view) {

    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        // The parent's onDestroyView destroys the title bar first, and the presenter is released
        // afterwards.
        super.onDestroyView();
        if (mSmartXDirectoryPresenter != null) {
            mSmartXDirectoryPresenter.onDestroy();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    /**
     * 显示空页面loading
     *
     * @param textResId 加载提示文案
     */
    void showEmptyLoading(int textResId) {

        // Needs the views bound in onViewCreated; called earlier, it throws a
        // NullPointerException. It shows the empty container with a loading animation and hides
        // the content.
        mEmptyView.setLoading(textResId, getResources().getColor(R.color.common_color_666), R.drawable.classification_loading_anim);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败提示页
     *
     * @param listener 点击事件
     */
    void showErrorLayout(View.OnClickListener listener) {
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
        mEmptyView.setLoadError(R.string.backup_server_error, R.drawable.xpan_empty_error);
        mEmptyView.setEmptyTextColor(getResources().getColor(R.color.common_color_999));
        mEmptyView.setEmptyTextSize(15.0F);
        mEmptyView.setRefreshVisibility(View.VISIBLE);
        mEmptyView.setRefreshButtonTextColor(getResources().getColor(R.color.empty_refresh_text_color));
        mEmptyView.setRefreshText(R.string.refresh_verify_code_text);
        // A null listener leaves whatever refresh listener the empty view already had.
        if (listener != null) {
            mEmptyView.setRefreshListener(listener);
        }
    }

    /**
     * 显示空目录提示信息
     */
    void showEmptyLayout(boolean isAddFileOrDir, SmartDeviceCategory category, boolean showRefreshButton, View.OnClickListener listener) {
        // True shows a hint in the empty container, while false just restores the content area and
        // ignores the other arguments. When true, category must be non-null, because switching on
        // a null enum throws a NullPointerException.
        if (isAddFileOrDir) {
            mEmptyScrollView.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
            int emptyTextId;
            int emptyIconId;
            // Example: VIDEO with showRefreshButton true picks the remove-dir video text and the
            // folder icon, and with false it picks the detail video text and the video icon. PHOTO
            // uses the folder icon in both cases, and any other category gets the add-file text.
            switch (category) {
                case VIDEO:
                    if (showRefreshButton) {
                        emptyTextId = R.string.classification_remove_dir_empty_video;
                        emptyIconId = R.drawable.empty_folder;
                    } else {
                        emptyTextId = R.string.classification_detail_empty_video;
                        emptyIconId = R.drawable.empty_video;
                    }
                    break;
                case AUDIO:
                    if (showRefreshButton) {
                        emptyTextId = R.string.classification_remove_dir_empty_audio;
                        emptyIconId = R.drawable.empty_folder;
                    } else {
                        emptyTextId = R.string.classification_detail_empty_audio;
                        emptyIconId = R.drawable.empty_audio;
                    }
                    break;
                case PHOTO:
                    if (showRefreshButton) {
                        emptyTextId = R.string.classification_remove_dir_empty_photo;
                        emptyIconId = R.drawable.empty_folder;
                    } else {
                        emptyTextId = R.string.classification_detail_empty_photo;
                        emptyIconId = R.drawable.empty_folder;
                    }
                    break;
                default:
                    emptyTextId = R.string.classification_add_empty_file;
                    emptyIconId = R.drawable.empty_folder;
                    break;
            }

            mEmptyView.setLoadNoData(getString(emptyTextId), emptyIconId);
            mEmptyView.setEmptyTextColor(getResources().getColor(R.color.common_color_666));
            mEmptyView.setEmptyTextSize(15.0F);
            // Here the refresh button acts as a submit button with its own background, white text,
            // submit label and padding; without it, the button is hidden.
            if (showRefreshButton) {
                mEmptyView.setRefreshVisibility(View.VISIBLE);
                mEmptyView.setRefreshButtonBg(R.drawable.xpan_dialog_confirm_button_selector);
                mEmptyView.setRefreshButtonTextColor(getResources().getColor(R.color.white));
                mEmptyView.setRefreshText(R.string.classification_add_submit);
                mEmptyView.setRefreshButtonPadding((int) getResources().getDimension(R.dimen.dimen_34dp),
                        (int) getResources().getDimension(R.dimen.dimen_10dp),
                        (int) getResources().getDimension(R.dimen.dimen_34dp),
                        (int) getResources().getDimension(R.dimen.dimen_10dp));
                if (listener != null) {
                    mEmptyView.setRefreshListener(listener);
                }
            } else {
                mEmptyView.setRefreshVisibility(View.GONE);
            }
            // A network check runs each time the empty hint is shown, not when content is
            // restored.
            new NetworkChecker(NetDiskApplication.getContext()).checkNetwork();
        } else {
            mEmptyScrollView.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    void dismissDialog() {
        // Does nothing when no dialog is held or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    boolean validParam() {
        return true;
    }

}
