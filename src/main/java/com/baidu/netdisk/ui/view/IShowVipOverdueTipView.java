package com.baidu.netdisk.ui.view;

/**
 * A screen that tells the user the VIP membership is ending or has ended.
 */
public interface IShowVipOverdueTipView extends IBaseView {

    void showVipStatusOverdueTip(String text, String buttonTip);
}
