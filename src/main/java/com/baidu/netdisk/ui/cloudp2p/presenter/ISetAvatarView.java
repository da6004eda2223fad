package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;

/**
 * A screen that shows the account's avatar.
 */
public interface ISetAvatarView {

    Activity getActivity();
}
