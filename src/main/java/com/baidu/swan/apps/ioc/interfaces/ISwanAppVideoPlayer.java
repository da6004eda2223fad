/*
 * Abstracts a video player. createPlayer returns an instance for a context and a VideoModel, then
 * a model and a container are attached, and playback is driven by prepare, pause, resume, seekTo,
 * stop, reset and release. State queries report the position, the duration, and whether the player
 * is playing or at its end. Six single-method listeners report start, pause, resume, completion,
 * prepared and error, and each receives the player.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.baidu.swan.apps.media.video.VideoModel;

public interface ISwanAppVideoPlayer {

    ISwanAppVideoPlayer createPlayer(Context context, @NonNull VideoModel model);

    void setVideoModel(VideoModel model);

    void setVideoModelAndPlay(VideoModel model, boolean isReset);

    void attachModel(VideoModel model);

    void attachContainer(FrameLayout container);

    void setVideoUrl(String url);

    void release();

    void reset();

    void prepare();

    void setLooping(boolean loop);

    /**
     * The position and the duration are int values, as is the target position passed to seekTo.
     */
    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    boolean isEnd();

    void mute(boolean mute);

    void updateState(boolean force, int position);

    void pause();

    void resume();

    void stop();

    void seekTo(int pos);


    boolean onBackPressed();

    void setOnStartListener(OnStartListener listener);

    void setOnResumeListener(OnResumeListener listener);

    void setOnPauseListener(OnPauseListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnStartListener {
        void onStart(ISwanAppVideoPlayer videoPlayer);
    }

    interface OnPauseListener {
        void onPause(ISwanAppVideoPlayer videoPlayer);
    }

    interface OnResumeListener {
        void onResume(ISwanAppVideoPlayer videoPlayer);
    }

    interface OnCompletionListener {
        void onCompletion(ISwanAppVideoPlayer videoPlayer);
    }

    interface OnPreparedListener {
        void onPrepared(ISwanAppVideoPlayer videoPlayer);
    }

    interface OnErrorListener {
        /**
         * This listener returns a boolean, while every other listener here returns void.
         */
        boolean onError(ISwanAppVideoPlayer videoPlayer, int what, int extra);
    }

}
