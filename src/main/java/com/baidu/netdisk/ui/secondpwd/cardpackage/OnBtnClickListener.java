/*
 * A callback with no arguments for the single button of SelectImageBottomBarFragment.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

/**
 * 选择图片底栏的按钮点击回调
 */
public interface OnBtnClickListener {

    void onBtnClick();
}
