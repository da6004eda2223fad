/*
 * Callback for audio-related dialogs, one method per button including a second confirmation step;
 * ViewApi.showFlowAlertDialog takes it as its result.
 */
package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 音频相关对话框回调
 *
 */
@CallbackParam("com.baidu.netdisk.main.external.IAudioDialogResult")
@Keep
public interface IAudioDialogResult {
    void onOkBtnClick();
    void onCancelBtnClick();
    /**
     * Called on the second confirmation, separate from the initial OK press.
     */
    void onSecondConfirmClick();
}
