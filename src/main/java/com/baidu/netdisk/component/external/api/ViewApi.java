/*
 * Contract for the floating audio indicator and the flow alert dialog; showFlowAlertDialog reports
 * button presses through IAudioDialogResult.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.external.ViewApi")
@Keep
public interface ViewApi {
    @CompApiMethod
    void showAudioCircle(Activity activity);

    @CompApiMethod
    void hideAudioCircle(Activity activity);

    /**
     * Toggles visibility without an Activity, unlike showAudioCircle and hideAudioCircle.
     */
    @CompApiMethod
    void setAudioCircleVisible(boolean visible);

    @CompApiMethod
    void showFlowAlertDialog(Activity activity, IAudioDialogResult result);
}
