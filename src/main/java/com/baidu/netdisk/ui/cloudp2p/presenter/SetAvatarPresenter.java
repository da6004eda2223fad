package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.cloudp2p.AvatarViewActivity;
import com.baidu.netdisk.ui.view.IBaseView;

/**
 * The avatar row of the profile page. The account's avatar belongs to the sign-in service (it
 * comes down with the user's info); the row opens it large.
 */
public class SetAvatarPresenter {

    private final IBaseView mView;

    public SetAvatarPresenter(IBaseView view) {
        mView = view;
    }

    public void setAvatar() {
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AvatarViewActivity.startAvatarViewActivity(activity, AccountUtils.getInstance().getCloudAvatarURL());
    }

    /**
     * Results the page hands on; the avatar view returns none, and the shown avatar is re-read
     * from the account when the page resumes.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
    }
}
