package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;

/**
 * A screen on which SetNicknamePresenter sets the account's nickname.
 */
public interface ISetNickNameView {

    Activity getActivity();

    void onSetNickNameFinished();
}
