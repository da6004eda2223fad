package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen on which AddFollowPresenter adds a friend or answers a friend request.
 */
public interface IAddFollowView {

    Activity getActivity();

    /**
     * @param resultCode 1 success, else failure (resultData has the errno)
     */
    void onAddFollowFinished(int resultCode, Bundle resultData, long uk);

    /**
     * A friend request of uk was answered: type 1 accepted, 2 refused.
     */
    void onPassFollowFinished(int resultCode, Bundle resultData, int type, long uk);
}
