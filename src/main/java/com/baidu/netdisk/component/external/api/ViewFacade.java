/*
 * Shows and hides an audio circle and shows a flow alert dialog on the given Activity by
 * forwarding to the ViewApi implementation looked up through the CommunicationHub factory on each
 * call. Without an implementation all three calls are no-ops, and the IAudioDialogResult passed to
 * showFlowAlertDialog then receives nothing.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class ViewFacade {
    public static void showAudioCircle(Activity activity) {
        ViewApi instance = CommunicationHub.getInstance().getFactory().create(ViewApi.class);
        if (instance != null) {
            instance.showAudioCircle(activity);
        }
    }

    public static void hideAudioCircle(Activity activity) {
        ViewApi instance = CommunicationHub.getInstance().getFactory().create(ViewApi.class);
        if (instance != null) {
            instance.hideAudioCircle(activity);
        }
    }

    /**
     * The dialog's outcome reaches the caller only through dialogResult, since this method returns
     * nothing.
     */
    public static void showFlowAlertDialog(Activity activity, IAudioDialogResult dialogResult) {
        ViewApi instance = CommunicationHub.getInstance().getFactory().create(ViewApi.class);
        if (instance != null) {
            instance.showFlowAlertDialog(activity, dialogResult);
        }
    }

}
