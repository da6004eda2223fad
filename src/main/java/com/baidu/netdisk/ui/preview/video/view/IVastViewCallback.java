package com.baidu.netdisk.ui.preview.video.view;

/**
 * The player view's events, each with the id of the view that sent it (several views of one
 * video, one per resolution, may be prepared at once).
 */
public interface IVastViewCallback {

    void onVastViewPrepared(int viewId);

    void onVastViewCompletion(int viewId);

    void onVastViewError(int viewId, int error);

    void onVastViewSeekComplete(int viewId);

    /** status 0: buffering started, else ended. */
    void onVastViewBufferingStatus(int viewId, int status, int bufferPosition);

    void onVastViewLoading(int viewId, int percent, int status);

    void onVastViewSeekStart(int viewId);

    void onVastViewStopped(int viewId);

    void onAudioFocusChange(int viewId, int focusChange);

    void onP2pUsed(int viewId, int state);

    void onDecodeModeState(int viewId, int state, int decodeMode);

    void onHardDecodeError(int viewId, int what);

    void onVideoSizeChange(Boolean isBigChang);

    void onUnusedEvent(int viewId, int status, int extra, String info);
}
