/*
 * Gives PrepareCardInfoPresenter the Activity it starts its request from.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.presenter;

import android.app.Activity;

/**
 * 需要准备卡包信息（可添加的卡片类型）的页面
 */
public interface IPrepareVerifyInfoView {

    Activity getActivity();
}
