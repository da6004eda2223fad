/*
 * Shows the dialogs for speeding up video or audio playback: an upgrade prompt and an
 * incentive-reward flow. buildAndShowTobeVipDialog builds a DialogBuilder3 prompt for action 1 or
 * 2, stores it in the static sDialog and shows it. Its OK button opens VipActivity with a source
 * code chosen from keyEvent and media type, and its cancel button starts
 * checkAndShowSpeedUpDialog. That method runs IncentiveManager's check and handles each outcome by
 * changing orientation, pausing or resuming the player held in videoPresenter, showing a reward
 * dialog or calling OnlineTaskManager. All state is static, so a later call replaces the dialog
 * and the presenter that callbacks from earlier calls will use.
 */
package com.baidu.netdisk.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.IncentiveVideoConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.platform.business.callback.DialogStepCallback;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.OnlineTaskManager;
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder3;
import com.baidu.netdisk.ui.manager.IncentiveManager;
import com.baidu.netdisk.ui.manager.IncentiveSuccessDialogClickListener;
import com.baidu.netdisk.ui.manager.NewExpandDialogCtrListener;
import com.baidu.netdisk.ui.preview.common.IVideoViewPresent;
import com.baidu.netdisk.ui.preview.common.SpeedUpPresentFactory;
import com.baidu.netdisk.ui.preview.unzip.IncentivePointActivity;
import com.baidu.netdisk.ui.vip.VipActivity;

/**
 * 视频加速svip弹窗
 */
public class SpeedUpSvipHelper {
    /**
     * The single prompt dialog; each build overwrites it, and buildAndShowTobeVipDialog dismisses
     * one that is showing before building a new one, so two prompts never stack.
     */
    private static Dialog sDialog;
    /**
     * Created anew on each checkAndShowSpeedUpDialog call from that call's activity.
     */
    private static IVideoViewPresent videoPresenter;

    private static DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }

            return false;
        }
    };

    public enum SpeedUpType {
        SPEEDUP_VIDEO_TYPE,
        SPEEDUP_AUDIO_TYPE
    }

    public interface ISpeedVideoSvipCallBack {
        /**
         * 点击确认按钮
         */
        public void onFreeTrialActivated(String keyEvent);

        /**
         * 点击取消按钮
         */
        public void onCancelClick();

        /**
         * 二次确认
         */
        public void onSecondConfirm();
    }

    /**
     * Title and button text depend on whether the account is already VIP and on the media type.
     * Action 1 also fills the trial-count line from trialCount, action 2 leaves it empty, and any
     * other action returns null without assigning sDialog.
     */
    private static Dialog createTobeVipDialog(final Activity activity , byte action ,final int trialCount ,final ISpeedVideoSvipCallBack callBack , final String keyEvent , final SpeedUpType speedUpType){
        String title = "";
        String postiveBtn = "";
        String trialCountStr = "";
        switch (action){
            case 1:
                if (AccountUtils.pO().isVip()) {
                    title = activity.getString(R.string.speed_open_svip_vip);
                }else {
                    title = activity.getString(R.string.speed_open_svip);
                }
                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                    postiveBtn = activity.getString(R.string.speed_video_player_buy_svip);
                } else {
                    postiveBtn = activity.getString(R.string.speed_audio_player_buy_svip);
                }
                trialCountStr = activity.getString(R.string.speed_video_trial_count ,trialCount);
                break;
            case 2:
                if (AccountUtils.pO().isVip()) {
                    title = activity.getString(R.string.speed_open_svip_vip);
                }else {
                    title = activity.getString(R.string.speed_open_svip);
                }

                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                    postiveBtn = activity.getString(R.string.speed_video_player_buy_svip);
                } else {
                    postiveBtn = activity.getString(R.string.speed_audio_player_buy_svip);
                }
                break;
            default:
                return null;
        }

        int imgId = -1;
        // The free-trial flag is stored separately for video and audio, and it is true only when
        // trialCount is above zero, so 0 or -1 stores false; asyncCommit writes it without
        // blocking the caller.
        boolean hasFreeTrial = trialCount > 0 ? true : false;
        if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
            imgId = R.drawable.pop_img_video;
            ConfigPreferences.getInstance().putBoolean("video_speed_has_free", hasFreeTrial);
            ConfigPreferences.getInstance().asyncCommit();
        } else if (speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE) {
            imgId = R.drawable.pop_img_audio;
            ConfigPreferences.getInstance().putBoolean("audio_speed_has_free", hasFreeTrial);
            ConfigPreferences.getInstance().asyncCommit();
        }

        DialogBuilder3 b = new DialogBuilder3().setImageResource(imgId)
                .setContentText(postiveBtn)
                .setTitleText(title)
                .setButtonBackground(R.drawable.dialog_yellow_button_selector)
                .setCloseIcon(R.drawable.dialog_guide_yellow_close_icon)
                .setTrialText(trialCountStr);


        sDialog = b.create(activity);
        b.setExpandListener(new NewExpandDialogCtrListener() {

            @Override
            public void onSecondConfirmClick() {
                callBack.onSecondConfirm();
            }

            @Override
            public void onOkBtnClick() {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; the caller callback and the VIP page launch run 100 ms after the
                // click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFreeTrialActivated(keyEvent);
                        // Source for the VIP page: keyEvent "video_speed_dialog_free_tobe_svip"
                        // gives 68 for video and 72 for audio, and any other keyEvent gives 69 for
                        // video and 73 for audio. The lone else below belongs to the outer
                        // keyEvent test, and keyEvent must be non-null because equals is called on
                        // it.
                        int source = 68;
                        if (keyEvent.equals("video_speed_dialog_free_tobe_svip"))
                            if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                                source = 68;
                            } else {
                                source = 72;
                            }
                        else {
                            if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                                source = 69;
                            } else {
                                source = 73;
                            }
                        }

                        VipActivity.startActivity(activity, source, 132);
                    }
                }, 100);
            }

            @Override
            public void onCancelBtnClick() {
                // After reporting the cancel, the incentive check starts with request code 10032
                // for video or 10033 for audio, and from -1, which onNo treats like any value
                // other than 2.
                callBack.onCancelClick();
                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                    checkAndShowSpeedUpDialog(activity, 10032,speedUpType, -1);
                } else {
                    checkAndShowSpeedUpDialog(activity, 10033,speedUpType, -1);
                }
            }
        });
        return sDialog;
    }

    /**
     * Uses the topmost activity tracked by BaseActivity and does nothing when there is none.
     */
    public static void showOnTopActivity(int requestCode, SpeedUpType speedUpType, int from) {
        FragmentActivity toplActivity = BaseActivity.getTopActivity();
        if(toplActivity != null) {
            checkAndShowSpeedUpDialog(toplActivity, requestCode, speedUpType, from);
        }
    }

    public static void checkAndShowSpeedUpDialog(final Activity activity, int requestCode,
                                                 final SpeedUpSvipHelper.SpeedUpType speedUpType, final int from) {
        // IncentiveManager is initialised and the static presenter replaced before the check, so
        // this check's callbacks act on this activity's player. The activity must be a
        // FragmentActivity, because the cast throws otherwise.
        IncentiveManager.INSTANCE.init(activity);
        videoPresenter = SpeedUpPresentFactory.createPresent(activity);
        IncentiveManager.INSTANCE.check((FragmentActivity) activity, requestCode, new DialogStepCallback() {
            @Override
            public void beforeDoStep() {
                // Before a step runs, video playback forces portrait orientation, and the player
                // is paused for both media types.
                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                if (videoPresenter != null)
                    videoPresenter.pausePlayer();
            }

            @Override
            public void onCancel() {

                // On cancel, video goes back to landscape unless the activity already asks for
                // sensor landscape, and the player resumes only if it is not already playing.
                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE && !isSensorLandscape(activity))
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                if (videoPresenter != null && !videoPresenter.isPlaying()) {
                    videoPresenter.resumePlayer();
                }
            }

            /**
             * 领取成功，弹出领取成功dialog
             */
            @Override
            public void onSuccess(@Nullable Integer source, @Nullable String prize, @Nullable String prizeLog,
                                  final boolean isFirst) {

                // A source of 1 sends the prize straight to IncentivePointActivity and skips the
                // reward dialog; a null source or any other value falls through.
                if(source != null && source == 1){
                    IncentivePointActivity.startIncentiveActivity(activity , prize);
                    return;
                }

                // The share URL and image come from the server-side incentive config and depend on
                // the media type; if the type matches neither, the URL stays empty and the video
                // image is used.
                final IncentiveVideoConfig config = new IncentiveVideoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType
                        .INCENTIVE_VIDEO_CONFIG));

                int imageRes = R.drawable.popup_inventivevideo_image_video;
                String shareUrl = "";
                if(speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE){
                    shareUrl = config.onlineAudioSpeedUrl;
                    imageRes = R.drawable.popup_inventivevideo_image_voice;
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_sence_show_dialog");
                } else if(speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE){
                    shareUrl = config.onlineVideoSpeedUrl;
                    imageRes = R.drawable.popup_inventivevideo_image_video;
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_sence_show_dialog");
                }

                IncentiveManager.INSTANCE.showIncentiveDialog(activity, prize, prizeLog,
                        isFirst, shareUrl, imageRes, R.string.popup_confirmbutton_text, new IncentiveSuccessDialogClickListener() {
                            @Override
                            public void onCloseBtnClick() {
                                // Closing restores orientation and playback the same way onCancel
                                // does, then records a close event for the media type.
                                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE && !isSensorLandscape(activity))
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                                if (!videoPresenter.isPlaying()) {
                                    videoPresenter.resumePlayer();
                                }

                                if (speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE) {
                                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_sence_dialog_close");
                                } else {
                                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_sence_dialog_close");
                                }
                            }

                            @Override
                            public void onOkClick() {

                                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE && !isSensorLandscape(activity))
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                                if (videoPresenter != null && !videoPresenter.isPlaying()) {
                                    videoPresenter.resumePlayer();
                                }

                                // The prize page opens only when RichMediaActivity returns an
                                // intent for the prize URL.
                                Intent intent = RichMediaActivity.getStartIntent(activity, IncentiveManager.getMyPrizeUrl());
                                if (intent != null)
                                    activity.startActivity(intent);

                                if (speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE) {
                                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_sence_dialog_see_button");
                                } else {
                                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_sence_dialog_see_button");
                                }
                            }

                            @Override
                            public void onSecondConfirmClick() {

                                // After a first-time reward, this button runs the check again for
                                // the same media type with from -1; otherwise it opens the
                                // config's share URL for that type. In both cases video then
                                // returns to landscape unless sensor landscape is already
                                // requested.
                                if (isFirst) {
                                    if (speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE) {
                                        checkAndShowSpeedUpDialog(activity, 10033,
                                                SpeedUpSvipHelper.SpeedUpType.SPEEDUP_AUDIO_TYPE, -1);
                                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_sence_dialog_more_button");
                                    } else {
                                        checkAndShowSpeedUpDialog(activity, 10032,
                                                SpeedUpSvipHelper.SpeedUpType.SPEEDUP_VIDEO_TYPE, -1);
                                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_sence_dialog_more_button");
                                    }
                                } else {
                                    if (speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE) {
                                        Intent intent = RichMediaActivity.getStartIntent(activity, config.onlineAudioSpeedUrl);
                                        if (intent != null) {
                                            activity.startActivity(intent);
                                        }
                                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_sence_dialog_friend_button");
                                    } else {
                                        Intent intent = RichMediaActivity.getStartIntent(activity, config.onlineVideoSpeedUrl);
                                        if (intent != null)
                                            activity.startActivity(intent);
                                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_sence_dialog_friend_button");
                                    }
                                }

                                if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE && !isSensorLandscape(activity))
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        });

            }

            @Override
            public void onNo() {
                // handleActivity gets 1 for audio or 2 for video, then 2 when from is 2 and 1
                // otherwise. For example, audio with from 2 gives (1, 2), and the re-entry paths
                // with from -1 give (1, 1) or (2, 1).
                if (videoPresenter != null && !videoPresenter.isPlaying()) {
                    videoPresenter.resumePlayer();
                }

                if (speedUpType == SpeedUpType.SPEEDUP_AUDIO_TYPE) {
                    if (from == 2) {
                        OnlineTaskManager.getInstance().handleActivity(activity, 1, 2);
                    } else {
                        OnlineTaskManager.getInstance().handleActivity(activity, 1, 1);
                    }
                } else if (speedUpType == SpeedUpType.SPEEDUP_VIDEO_TYPE) {
                    if (from == 2) {
                        OnlineTaskManager.getInstance().handleActivity(activity, 2, 2);
                    } else {
                        OnlineTaskManager.getInstance().handleActivity(activity, 2, 1);
                    }
                }
            }
        });
    }

    private static boolean isSensorLandscape(Activity activity) {
        // Only SENSOR_LANDSCAPE returns true; plain LANDSCAPE or any other request returns false,
        // so callers request LANDSCAPE again in those cases.
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private static void showDialog(Activity activity) {
        // Nothing is shown if no dialog was built or the activity is null or finishing.
        if(null == sDialog || activity == null || activity.isFinishing())
            return ;
        sDialog.show();
    }

    public static void buildAndShowTobeVipDialog(Activity activity, byte action, int trialCount, ISpeedVideoSvipCallBack callBack
            , String keyEvent, SpeedUpType speedUpType) {
        // Any exception while building or showing is caught and logged at debug level, so the
        // caller sees neither a failure nor a dialog.
        try {
            if(null == activity || activity.isFinishing())
                return ;

            if(null != sDialog && sDialog.isShowing()){
                sDialog.dismiss();
            }
            createTobeVipDialog(activity , action, trialCount , callBack , keyEvent, speedUpType);
            showDialog(activity);
        }catch (Exception e){
            Logger2.d("SpeedUpSvipHelper","buildAndShowTobeVipDialog e = "+ e.toString());
        }
    }


}
