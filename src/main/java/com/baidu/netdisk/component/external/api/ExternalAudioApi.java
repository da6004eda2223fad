package com.baidu.netdisk.component.external.api;

import android.app.Activity;

import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;

/**
 * The netdisk audio player's calls open to other modules (the trade platform's player): its
 * mobile-data alert and its floating audio circle.
 */
public final class ExternalAudioApi {

    private ExternalAudioApi() {
    }

    /**
     * Shows the netdisk player's alert for playing over mobile data; the user's choice goes to
     * dialogResult.
     */
    public static void showFlowAlertDialog(Activity activity, final IAudioDialogResult dialogResult) {
        AudioCircleViewManager.getInstance().showFlowAlertDialog(activity,
                new com.baidu.netdisk.main.external.IAudioDialogResult() {
                    @Override
                    public void onOkBtnClick() {
                        dialogResult.onOkBtnClick();
                    }

                    @Override
                    public void onCancelBtnClick() {
                        dialogResult.onCancelBtnClick();
                    }

                    @Override
                    public void onSecondConfirmClick() {
                        dialogResult.onSecondConfirmClick();
                    }
                });
    }

    /**
     * Takes the netdisk audio circle off the screen of activity, which plays audio of its own.
     */
    public static void hideAudioCircle(Activity activity) {
        AudioCircleViewManager.getInstance().detach(activity);
    }
}
