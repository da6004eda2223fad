package com.baidu.netdisk.ui.view;

/**
 * A screen that tells the user the storage of an ended VIP is over the free quota.
 */
public interface IQuotaTipView extends IBaseView {

    void showVipQuotaOverdueTip(String tip, String highlightText);
}
