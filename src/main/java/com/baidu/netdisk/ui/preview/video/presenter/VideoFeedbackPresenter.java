package com.baidu.netdisk.ui.preview.video.presenter;

import android.content.Context;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.preview.video.view.FeedbackView;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * Shows why the video did not play: a network problem can be retried (the video's information is
 * loaded again and it starts over); any other problem can be reported, with the video's identity
 * and quality.
 */
public class VideoFeedbackPresenter {

    private final Context mContext;

    private final FeedbackView mView;

    private final VideoPlayerPresenter mPlayer;

    public VideoFeedbackPresenter(Context context, FeedbackView view, VideoPlayerPresenter player) {
        mContext = context;
        mView = view;
        mPlayer = player;
    }

    /**
     * @param onlyTip shows the reason without the action
     */
    public void showFeedback(final boolean isNetworkError, final boolean onlyTip, String tip) {
        mView.show(tip, isNetworkError, new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                if (onlyTip) {
                    return;
                }
                if (isNetworkError) {
                    mPlayer.loadVideoInfo();
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_play_error_feedback",
                            String.valueOf(mPlayer.getCurrentFsid()), String.valueOf(mPlayer.getCurrentMd5()),
                            mPlayer.getQualityTag());
                    ToastUtil2.showToast(R.string.video_feedback_sent);
                }
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }
}
