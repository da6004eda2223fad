package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;

/**
 * Explains the send failures that need more than a toast.
 */
public class ShareErrorPresenter {

    /** the account must bind a phone number before it may share */
    private static final int ERROR_NEED_BIND_PHONE = 621;

    private final Activity mActivity;

    public ShareErrorPresenter(Activity activity) {
        mActivity = activity;
    }

    public void handleError(int errno) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (errno == ERROR_NEED_BIND_PHONE) {
            new DialogBuilder().buildDialog(mActivity, mActivity.getString(R.string.dialog_title_prompt),
                    mActivity.getString(R.string.cloudp2p_share_need_bind_phone),
                    mActivity.getString(R.string.cloudp2p_i_know));
        }
    }
}
