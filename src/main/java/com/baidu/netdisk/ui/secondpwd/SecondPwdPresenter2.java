/*
 * Keeps SecondPwdSession in step with the server around the password web pages. It fetches the
 * info again when the page resumes, when it becomes visible and when its view is destroyed.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;

import com.baidu.netdisk.ui.webview.BaseWebViewFragment;
import com.baidu.netdisk.ui.webview.IStateCallback;

/**
 * 二级密码网页（设置、修改、找回二级密码）的 presenter：网页会改动安全箱的二级密码，
 * 网页显示和离开时重新向服务器读取二级密码信息，使本地状态与服务器一致
 */
public class SecondPwdPresenter2 implements IStateCallback {

    private final Activity mActivity;

    public SecondPwdPresenter2(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    public void onResume() {
        refreshSecondPwdInfo();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFragmentVisibilityChanged(BaseWebViewFragment fragment, boolean isVisible) {
        if (isVisible) {
            refreshSecondPwdInfo();
        }
    }

    @Override
    public void onDestroyView() {
        refreshSecondPwdInfo();
    }

    private void refreshSecondPwdInfo() {
        // With a null type and listener only the session is refreshed; nothing is called back, and
        // a failed fetch is only logged.
        new SecondPwdCheckHelper(mActivity).checkSecondPwd(mActivity, null, null);
    }
}
