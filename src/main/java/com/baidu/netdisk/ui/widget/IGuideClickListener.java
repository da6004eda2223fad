package com.baidu.netdisk.ui.widget;

/**
 * The user's answer to a guide bubble: its OK, or closing it.
 */
public interface IGuideClickListener {

    void onClickOk();

    void onClickClose();
}
