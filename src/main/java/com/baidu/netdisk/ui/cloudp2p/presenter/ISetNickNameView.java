package com.baidu.netdisk.ui.cloudp2p.presenter;

import com.baidu.netdisk.ui.view.IBaseView;

/**
 * A screen on which SetNicknamePresenter sets the account's nickname. Such a screen is also the
 * view of the label presenter (the profile passes itself to both).
 */
public interface ISetNickNameView extends IBaseView {

    void onSetNickNameFinished();
}
