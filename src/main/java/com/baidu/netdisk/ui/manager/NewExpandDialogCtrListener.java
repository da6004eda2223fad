package com.baidu.netdisk.ui.manager;

/**
 * DialogCtrListener of a DialogBuilder3 dialog that also has a second confirm button.
 */
public interface NewExpandDialogCtrListener extends DialogCtrListener {

    void onSecondConfirmClick();
}
