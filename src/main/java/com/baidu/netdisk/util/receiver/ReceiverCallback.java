package com.baidu.netdisk.util.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.R;

import java.lang.ref.WeakReference;

/**
 * BaseResultReceiver 结果的界面部分：收起加载框，失败时按错误码显示提示（FailedViewManager），再交给子类。
 * 只弱引用页面，页面已结束时不再显示任何提示。
 */
public abstract class ReceiverCallback {
    private final WeakReference<Activity> mActivity;

    public ReceiverCallback(@NonNull Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * 结果所属的页面；页面已回收时为 null
     */
    @Nullable
    protected Activity getActivity() {
        return mActivity.get();
    }

    /**
     * 登记各错误码的失败提示；未登记的错误码走默认提示（Toast）
     */
    protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager manager) {
        manager.setDefaultAction(new FailedViewManager.FailedViewAction());
    }

    /**
     * 收到结果后收起加载提示
     */
    protected void dismissLoading() {
    }

    /**
     * @return 失败提示文字，null 或空时不提示；默认只提示网络异常
     */
    @Nullable
    protected String getErrorMessage(@NonNull ErrorType errorType, int errno, @NonNull Bundle resultData,
            @NonNull Activity activity) {
        return errorType == ErrorType.NETWORK_ERROR ? activity.getString(R.string.network_exception_message) : null;
    }

    protected void onSuccessCallback(@Nullable Bundle resultData) {
    }

    protected void onFailureCallback(@NonNull Bundle resultData) {
    }

    /**
     * A failure came while the screen was gone or finishing, so no prompt was shown.
     */
    protected void onErrorIgnored() {
    }

    /**
     * The result has been handled, whether it succeeded or failed.
     */
    protected void onFinished(@Nullable Bundle resultData) {
    }

    /**
     * A result came, success or failure, before its own handling.
     */
    protected void handleResult(@Nullable Bundle resultData) {
    }

    /**
     * The result has been handled (after onFinished).
     */
    protected void onResultHandled() {
    }

    /**
     * The result succeeded but carried no data.
     */
    protected void onResultEmpty() {
    }

    final void handleSuccess(@Nullable Bundle resultData) {
        handleResult(resultData);
        dismissLoading();
        if (resultData == null || resultData.isEmpty()) {
            onResultEmpty();
        }
        onSuccessCallback(resultData);
        onFinished(resultData);
        onResultHandled();
    }

    final void handleFailed(@NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
        handleResult(resultData);
        dismissLoading();
        Activity activity = mActivity.get();
        if (activity != null && !activity.isFinishing()) {
            FailedViewManager manager = new FailedViewManager();
            setupFailedViews(activity, manager);
            manager.show(activity, errno, getErrorMessage(errorType, errno, resultData, activity));
        } else {
            onErrorIgnored();
        }
        onFailureCallback(resultData);
        onFinished(resultData);
        onResultHandled();
    }

    /**
     * The plain callback of a screen: failures get the default prompts, nothing more.
     */
    public static class ActivityCallback extends ReceiverCallback {

        public ActivityCallback(@NonNull Activity activity) {
            super(activity);
        }
    }
}
