/*
 * Buttons the user can press in the audio data-usage dialog: OK, cancel and second confirm.
 */
package com.baidu.netdisk.main.external;

import android.support.annotation.Keep;

/**
 * 音频流量对话框的结果回调（提供方一侧，与 component.external.api.IAudioDialogResult 对应）
 */
@Keep
public interface IAudioDialogResult {

    void onOkBtnClick();

    void onCancelBtnClick();

    void onSecondConfirmClick();
}
