/*
 * Base for smart-device classification fragments. initView and initData run from onViewCreated
 * only when isValidSuccess is true, which a subclass must set during onCreate. It also offers
 * helpers that close the host activity, report a result to it, and show an alert or loading
 * dialog. Another pair reads and writes a one-time guide flag in shared config preferences. The
 * helpers that touch the activity first check that it is attached and not finishing.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.xpan.constants.SmartDeviceCategory;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 智能设备分类Fragment基类
 */
@Instrumented
public abstract class BaseSmartXFragment extends BaseFragment {

    /**
     * Destroyed in onDestroyView when a subclass has assigned it.
     */
    CommonTitleBar mBaseTitleBar;

    // invoke init data && init view when onCreate valid success
    boolean isValidSuccess = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isValidSuccess defaults to false, so unless a subclass sets it in onCreate, neither
        // initView nor initData runs.
        if (isValidSuccess) {
            initView(view);
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        if (mBaseTitleBar != null) {
            mBaseTitleBar.destroy();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    /**
     * 弹框提示，确认后返回上一页面
     */
    void showAutoAsyncDialog(String content) {
        // Returns without a dialog when the fragment is detached or the host is finishing.
        // Pressing OK sets RESULT_OK on the host and closes it, while cancel does nothing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        DialogBuilder builder = new DialogBuilder();
        Dialog alertDialog = builder.createDialog(getActivity(), -1, R.string.classification_know, -1, R.layout.dialog_classification_image_alert);
        TextView textContent = (TextView) alertDialog.findViewById(R.id.tv_content);
        if (textContent != null) {
            textContent.setText(content);
        }
        builder.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                // 通知上一级页面
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
        alertDialog.show();
    }

    /**
     * 用于展示数据操作的加载框
     *
     * @return 进度框对象
     */
    Dialog showOperatorLoading(int title) {
        // Any non-positive resource id, such as 0 or -1, falls back to the default loading text.
        // The caller holds the returned dialog to dismiss it later.
        if (title <= 0) title = R.string.xpan_loading_text;
        return LoadingDialog.show(getActivity(), title);
    }

    /**
     * 获取顶部的引导页是否显示过
     *
     * @return 显示过-true/没显示过-false
     */
    boolean isShowedAddGuide() {
        // Reads the same key that dismissAddGuide writes, so it returns false until that method
        // has run once.
        return ConfigPreferences.getPreferences().getBoolean("smart_device_classification_sync", false);
    }

    /**
     * 标记顶部的引导页已显示过
     */
    void dismissAddGuide() {
        ConfigPreferences.getPreferences().putBoolean("smart_device_classification_sync", true);
    }

    /**
     * 获取title
     *
     * @param smartDeviceCategory 分类
     * @return 分类对应标题
     */
    String getTitle(SmartDeviceCategory smartDeviceCategory) {
        // The category's code is mapped to a string resource through ClassificationNavigator; a
        // null category throws a NullPointerException.
        return getResources().getString(ClassificationNavigator.getTitleRes(smartDeviceCategory.getCategory()));
    }

    /**
     * 通知前一个页面
     *
     * @param resultCode resultCode
     */
    void setResult(int resultCode) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode);
        }
    }

    /**
     * 关闭当前页面
     */
    void finish() {
        // Skips the call when detached or already finishing, so repeated calls from back presses
        // and dialog buttons do nothing extra.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * 校验参数
     *
     * @return 全都满足返回true，必需字段有一个不满足，直接返回false
     */
    abstract boolean validParam();

    /**
     * 初始化 View
     *
     * @param view 根视图
     */
    abstract void initView(View view);

    /**
     * 初始化数据
     */
    abstract void initData();
}
