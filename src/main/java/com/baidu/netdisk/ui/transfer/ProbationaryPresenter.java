package com.baidu.netdisk.ui.transfer;

import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.cloudfile.transfer.IProbationaryPresenter;
import com.baidu.netdisk.ui.widget.ProbationaryGuideView;

/**
 * The speed-up trial guide of a transfer screen (the file list of a folder, opened from
 * openFrom): the trial is offered to accounts without membership only, members download at full
 * speed already.
 */
public class ProbationaryPresenter implements IProbationaryPresenter {

    private boolean mOffered;

    /**
     * The screen, its list, the folder shown and where it was opened from; the offer does not
     * depend on them.
     */
    public ProbationaryPresenter(BaseActivity activity, Fragment fragment, String path, int openFrom) {
    }

    /**
     * Decides, for the signed-in account, whether the trial is offered.
     */
    public void init() {
        mOffered = AccountUtils.getInstance().isLogin() && !AccountUtils.getInstance().isVip();
    }

    /**
     * The view shows while the trial is offered and is hidden otherwise.
     */
    public void setGuideView(ProbationaryGuideView guideView) {
        if (guideView != null) {
            guideView.setVisibility(mOffered ? View.VISIBLE : View.GONE);
        }
    }
}
