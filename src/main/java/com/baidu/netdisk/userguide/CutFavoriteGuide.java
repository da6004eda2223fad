/*
 * Decides, when the app returns to the foreground, whether copied clipboard text should lead to a
 * collect prompt, and reports the outcome to a guide result listener. onEnterForeground clears
 * GuidePresenter.guideEnabled, sets pendingShow and checks the top activity at once. showGuide
 * later checks the stored activity, but only while pendingShow is set. Both checks need clipboard
 * text, a logged-in account and a page outside an exclusion list. They then hand the activity to
 * NoteCollectCaller.handleCheckValidUrl, and every outcome ends in returnGuideResult, which
 * reports only for HomeActivity or MyNetdiskActivity.
 */
package com.baidu.netdisk.userguide;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.GuideListener;
import com.baidu.netdisk.main.caller.NoteCollectCaller;
import com.baidu.netdisk.ui.cloudfile.HomeActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.GuidePresenter;
import com.baidu.netdisk.ui.userguide.IGuideResultListener;
import com.baidu.netdisk.ui.userguide.IUserGuide;
import com.baidu.netdisk.util.sharechain.ChainDialog;

/**
 * 拷贝标签，展示对应内容
 */
public class CutFavoriteGuide implements IUserGuide{

    /**
     * Activity used for the URL check and the reporting filter; it is replaced only when a check
     * passes the login and page test.
     */
    private Activity mActivity;

    /**
     * Priority sent with every result; it stays 0 until setPriority is called.
     */
    private int mPriority;

    private IGuideResultListener resultListener;

    // 记录是否由软件切换到前台
    public static boolean pendingShow = false;

    public CutFavoriteGuide(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 回到前台时，检查当前页面是否弹出引导
     */
    public void onEnterForeground() {
        // Both fields are static, so this affects all instances; pendingShow lets the next
        // showGuide run its check.
        GuidePresenter.guideEnabled = false;
        pendingShow = true;
        FragmentActivity lastActivity = BaseActivity.getTopAvailableActivity();
        if(lastActivity != null) {
            // When the top activity fails the page test, mActivity keeps its earlier value, and
            // that value decides whether the (false, true) result is reported.
            checkShowGuide(lastActivity);
        }
    }

    private void checkShowGuide(Activity activity) {
        // 剪贴板有内容
        if (ClipboardTextUtils.getLastCopiedText() != null) {
            // The page test compares these local class names, such as "ui.Navigate", as exact
            // strings.
            Logger2.d("CutFavoriteGuide", "checkShowGuide current activity is : " + activity.getLocalClassName());
            // 已登录，并且不在排除的页面中
            if (AccountUtils.getInstance().isLogin() && !"ui.Navigate".equals(activity.getLocalClassName())
                    && !"ui.account.LoginRegisterActivity".equals(activity.getLocalClassName())
                    && !"ui.QuickSettingsActivity".equals(activity.getLocalClassName())
                    && !"ui.cloudfile.HomeActivity".equals(activity.getLocalClassName())
                    && !"ui.cloudfile.MyNetdiskActivity".equals(activity.getLocalClassName())) {
                // Stored before the call so the listener's returnGuideResult filters on this
                // activity.
                mActivity = activity;
                // A false return means handleCheckValidUrl did not take the case and will not call
                // the listener, so the chain is ended here with (false, true).
                if (!NoteCollectCaller
                        .handleCheckValidUrl(mActivity, new GuideListener() {
                            @Override
                            public void guideResult(boolean resultValue,
                                                    boolean stopChain) {
                                returnGuideResult(resultValue, stopChain);

                            }
                        })) {
                    // 未处理，直接结束冒泡模式
                    returnGuideResult(false,true);
                }
            } else {
                // 不满足弹出条件，直接结束冒泡模式
                returnGuideResult(false,true);
            }
        } else {
            // 剪贴板为空，直接结束冒泡模式
            returnGuideResult(false,true);
        }
    }

    /**
     * 检查是否弹出引导
     *
     * @param activity
     */
    private void checkShowGuideForeground(Activity activity) {
        // 剪贴板有内容，并且刚切换到前台
        if (ClipboardTextUtils.getLastCopiedText() != null && pendingShow) {
            Logger2.d("CutFavoriteGuide", "checkShowGuideForeGroud current activity is : " + activity.getLocalClassName());
            // 已登录，并且不在排除的页面中
            if (AccountUtils.getInstance().isLogin() && !"ui.Navigate".equals(activity.getLocalClassName())
                    && !"ui.account.LoginRegisterActivity".equals(activity.getLocalClassName())
                    && !"ui.QuickSettingsActivity".equals(activity.getLocalClassName())) {
                // Unlike checkShowGuide, home and my netdisk pages pass here, and they are the
                // only pages whose results returnGuideResult reports.
                mActivity = activity;
                if (!NoteCollectCaller
                        .handleCheckValidUrl(mActivity, new GuideListener() {
                            @Override
                            public void guideResult(boolean resultValue,
                                                    boolean stopChain) {
                                returnGuideResult(resultValue, stopChain);

                            }
                        })) {
                    // 未处理，直接结束冒泡模式
                    returnGuideResult(false,true);
                }
            } else {
                // 不满足弹出条件，直接结束冒泡模式
                returnGuideResult(false,true);
            }
        } else {
            // 不满足弹出条件，直接结束冒泡模式
            returnGuideResult(false, true);
        }

        // Cleared on every path, so a second showGuide without a new onEnterForeground falls to
        // the final else and reports (false, true).
        pendingShow = false;
    }

    private void dismissChainDialog() {
        ChainDialog.dismissShowingDialog();
    }

    @Override
    public void showGuide() {
        // mActivity comes from the constructor or the last passing check.
        if (mActivity != null) {
            checkShowGuideForeground(mActivity);
        }else{
            // mActivity为空，直接返回false即可。
            returnGuideResult(false, true);
        }
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    /**
     * Returns this so a caller can chain setResultListener.
     */
    public IUserGuide setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    @Override
    public IUserGuide setResultListener(IGuideResultListener listener) {
        resultListener = listener;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDismiss() {
        // Closes any ChainDialog still showing when the guide is dismissed.
        dismissChainDialog();
    }

    /**
     * For example, with a HomeActivity and a listener set, (false, true) is sent as
     * ("CutFavoriteGuide", mPriority, false, true); for any other activity nothing is sent.
     */
    public void returnGuideResult(boolean resultValue, boolean stopChain) {
        // 只在首页和我的网盘页回传结果
        if (mActivity != null
                && (mActivity instanceof HomeActivity || mActivity instanceof MyNetdiskActivity)) {
            if (resultListener != null) {
                resultListener.onGuideResult("CutFavoriteGuide", mPriority, resultValue, stopChain);
            }
        }
    }

}
