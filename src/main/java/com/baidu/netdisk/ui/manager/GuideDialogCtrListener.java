package com.baidu.netdisk.ui.manager;

/**
 * The buttons of a GuideDialog.
 */
public interface GuideDialogCtrListener {

    void onCancelBtnClick();

    /** isFirstClick: the offer's button (true) rather than the one of the result shown after it. */
    void onOkBtnClick(boolean isFirstClick);
}
