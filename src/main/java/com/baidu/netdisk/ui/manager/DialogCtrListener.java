package com.baidu.netdisk.ui.manager;

/**
 * Callbacks of the two buttons of a dialog built by DialogBuilder and its siblings.
 */
public interface DialogCtrListener {

    void onOkBtnClick();

    void onCancelBtnClick();
}
