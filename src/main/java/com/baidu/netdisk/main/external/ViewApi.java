/*
 * Lets other components control the floating audio circle by forwarding each call to the
 * AudioCircleViewManager singleton. Attach and detach take the Activity to act on, the visibility
 * toggle applies to the singleton as a whole, and the flow alert reports back through the caller's
 * IAudioDialogResult.
 */
package com.baidu.netdisk.main.external;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;

/**
 * View 外部调用接口
 *
 */
@Keep
@Provider("com.baidu.netdisk.main.external.ViewApi")
public class ViewApi {
    @CompApiMethod
    public void showAudioCircle(Activity activity) {
        AudioCircleViewManager.getInstance().attach(activity);
    }

    @CompApiMethod
    public void hideAudioCircle(Activity activity) {
        AudioCircleViewManager.getInstance().detach(activity);
    }

    @CompApiMethod
    public void setAudioCircleVisible(boolean isVisible) {
        AudioCircleViewManager.getInstance().setAudioCircleVisible(isVisible);
    }

    @CompApiMethod
    public void showFlowAlertDialog(Activity activity, IAudioDialogResult iAudioDialogResult) {
        AudioCircleViewManager.getInstance().showFlowAlertDialog(activity, iAudioDialogResult);
    }
}
