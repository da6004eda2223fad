/*
 * Sends playback from the shared BaseVideoPlayHelper flow to the dedicated audio player. It
 * cancels any pending playlist-add load, gives the cursor to the AudioPlayListHelper singleton,
 * then launches AudioPlayerActivity.
 */
package com.baidu.netdisk.ui.preview;

import android.content.Context;

import com.baidu.netdisk.audioservice.ui.presenter.PlayListFileAddPresenter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.preview.audio.AudioPlayerActivity;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

public class AudioPlaybackHelper extends BaseVideoPlayHelper {

    @Override
    protected void startAudioPlayback(Context context, VideoSourceCursor cursor, int position, boolean isFile, boolean needRequestAudioFocus, boolean needApplyResumePercent) {
        // Cancels and clears an unfinished playlist-add load before the play source is replaced.
        // The null and isCancelled checks skip this step when there is no load or it was already
        // cancelled.
        if (PlayListFileAddPresenter.getInstance().loadTask != null && !PlayListFileAddPresenter.getInstance().loadTask.isCancelled()) {
            PlayListFileAddPresenter.getInstance().loadTask.cancel(true);
            PlayListFileAddPresenter.getInstance().loadTask = null;
        }
        AudioPlayListHelper.getInstance().setPlaySource(cursor);
        AudioPlayerActivity.startAudioPlayerActivity(context, true,
                position, isFile, needRequestAudioFocus);
    }

    @Override
    protected void recordAudioDownloadVisit() {
        // Records one statistics op on each audio download visit.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("visit_audio_download_sdk_count");
    }

}
