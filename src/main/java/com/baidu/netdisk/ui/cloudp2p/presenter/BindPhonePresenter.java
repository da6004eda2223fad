package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudp2p.presenter.IBindPhonePresenter;
import com.baidu.netdisk.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * Answers the sharing calls' "bind a phone number first" error: tells the user why and offers the
 * binding screen.
 */
public class BindPhonePresenter implements IBindPhonePresenter {

    /** the account must bind a phone number before it may share */
    private static final int ERROR_NEED_BIND_PHONE = 621;

    /** request code of the binding screen (MConstantApi.getBindPhoneActivity2StartBindActivityRequestCode) */
    private static final int REQUEST_BIND_PHONE = 100;

    private final Activity mActivity;

    public BindPhonePresenter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean handleBindPhoneError(int errno) {
        if (errno != ERROR_NEED_BIND_PHONE) {
            return false;
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            DialogBuilder builder = new DialogBuilder();
            builder.setContent(mActivity, mActivity.getString(R.string.dialog_title_prompt),
                    mActivity.getString(R.string.cloudp2p_share_need_bind_phone), R.string.bind_phone_done, R.string.cancel);
            builder.setCtrListener(new DialogCtrListener() {
                @Override
                public void onOkBtnClick() {
                    BindPhoneActivity.startBindPhoneActivityForResult(mActivity, 0, REQUEST_BIND_PHONE);
                }

                @Override
                public void onCancelBtnClick() {
                }
            });
        }
        return true;
    }

    @Override
    public boolean handleErrorCode(int errno) {
        return handleBindPhoneError(errno);
    }
}
