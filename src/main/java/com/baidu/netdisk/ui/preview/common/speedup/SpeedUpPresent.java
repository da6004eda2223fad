package com.baidu.netdisk.ui.preview.common.speedup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.ui.SpeedUpSvipHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.preview.common.IVideoViewPresent;
import com.baidu.netdisk.ui.preview.common.SpeedUpPresentFactory;
import com.baidu.vast.IPlayer;

import java.util.Locale;

/**
 * The play-speed button of a video page. SVIP accounts step the speed through 1x, 1.25x, 1.5x and
 * 2x on the page's player (the one the page bound in SpeedUpPresentFactory); other accounts get the
 * speed-up offer instead (SpeedUpSvipHelper), and their video stays at 1x.
 */
public class SpeedUpPresent implements View.OnClickListener, IPlayer.IPlaySpeedStatsListener {

    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};

    private static final int REQUEST_SPEED_UP = 133;

    private final Activity mActivity;

    private View mSpeedLayout;

    private TextView mSpeedButton;

    private int mSpeedIndex;

    private boolean mVideoChanged;

    public SpeedUpPresent(Activity activity) {
        mActivity = activity;
    }

    public void initView(View view) {
        mSpeedLayout = view.findViewById(R.id.speed_layout);
        mSpeedButton = (TextView) view.findViewById(R.id.speed_btn);
        if (mSpeedButton != null) {
            mSpeedButton.setOnClickListener(this);
        }
        hideSpeedView();
    }

    private IVideoViewPresent player() {
        return SpeedUpPresentFactory.createPresent(mActivity);
    }

    @Override
    public void onClick(View v) {
        if (!AccountUtils.getInstance().isSvip()) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_speed_up_offer");
            SpeedUpSvipHelper.checkAndShowSpeedUpDialog(mActivity, REQUEST_SPEED_UP,
                    SpeedUpSvipHelper.SpeedUpType.SPEEDUP_VIDEO_TYPE, 0);
            return;
        }
        mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
        applySpeed();
    }

    private void applySpeed() {
        IVideoViewPresent player = player();
        if (player != null) {
            player.setPlaySpeed(SPEEDS[mSpeedIndex], 0, this);
        }
        refreshButton();
    }

    @Override
    public void onPlaySpeedStats(IPlayer player, String result) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_play_speed_stats", result);
    }

    /** Shows the speed now in force. */
    public void refreshButton() {
        if (mSpeedButton != null) {
            mSpeedButton.setText(String.format(Locale.US, "%sX", trim(SPEEDS[mSpeedIndex])));
        }
    }

    private static String trim(float speed) {
        return speed == (int) speed ? String.valueOf((int) speed) + ".0" : String.valueOf(speed);
    }

    /** The account may have changed: a speed above 1x stays only for SVIP. */
    public void refreshStatus() {
        if (!AccountUtils.getInstance().isSvip() && mSpeedIndex != 0) {
            resetSpeed();
        }
        refreshButton();
    }

    /** Back on the page (after the offer, say): the chosen speed applies to the player again. */
    public void checkSpeedUp() {
        if (mSpeedIndex != 0 && AccountUtils.getInstance().isSvip()) {
            applySpeed();
        }
    }

    /** The video changes: the next one starts at 1x. */
    public void setVideoChanged(boolean changed) {
        mVideoChanged = changed;
    }

    public void onVideoInfoLoaded() {
        if (mVideoChanged) {
            mVideoChanged = false;
            mSpeedIndex = 0;
            refreshButton();
        }
    }

    /** A new player view plays: it takes the chosen speed, and the button shows. */
    public void onPlayPrepared() {
        if (mSpeedLayout != null) {
            mSpeedLayout.setVisibility(View.VISIBLE);
        }
        if (mSpeedIndex != 0) {
            applySpeed();
        }
    }

    public void showSpeedBtnClickEnable(boolean enable) {
        if (mSpeedButton != null) {
            mSpeedButton.setEnabled(enable);
        }
    }

    /** The player back to 1x. */
    public void stopSpeedUp() {
        IVideoViewPresent player = player();
        if (mSpeedIndex != 0 && player != null) {
            player.setPlaySpeed(SPEEDS[0], 0, this);
        }
    }

    public void resetSpeed() {
        stopSpeedUp();
        mSpeedIndex = 0;
        refreshButton();
    }

    public void hideSpeedView() {
        if (mSpeedLayout != null) {
            mSpeedLayout.setVisibility(View.GONE);
        }
    }

    /** Lets go of the played video: nothing is applied until a view plays again. */
    public void releaseSpeed() {
        mVideoChanged = true;
    }
}
