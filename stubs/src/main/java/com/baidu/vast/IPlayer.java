/*
 * Stands in for the Vast player SDK's player interface (com.baidu.vast), which no registry serves:
 * the callbacks a VastView gives the code that plays through it.
 */
package com.baidu.vast;

public interface IPlayer {

    /** What every callback below is, so that one object can take several through VastView.addListener. */
    interface IListener {
    }

    interface IPreparedListener extends IListener {
        void onPrepared(IPlayer player);
    }

    interface ICompletionListener extends IListener {
        void onCompletion(IPlayer player);
    }

    interface IErrorListener extends IListener {
        /** @return true when the error was handled */
        boolean onError(IPlayer player, int what, int extra);
    }

    interface ISeekCompleteListener extends IListener {
        void onSeekComplete(IPlayer player);
    }

    interface IBufferingUpdateListener extends IListener {
        void onBufferingUpdate(IPlayer player, int cachePos, int cachePercent);
    }

    interface IBufferingStatusListener extends IListener {
        /** state 0: buffering started, 1: buffering ended */
        void onBufferingStatus(IPlayer player, int state, int type);
    }

    interface IFrameShowStatsListener extends IListener {
        void onFrameShowStats(IPlayer player, String result);
    }

    interface IPlayErrorStatsListener extends IListener {
        void onPlayErrorStats(IPlayer player, String result);
    }

    interface IUserNumberStatsListener extends IListener {
        void onUserNumberStats(IPlayer player, String result);
    }

    interface IVideoStutterStatsListener extends IListener {
        void onVideoStutterStats(IPlayer player, String result);
    }

    /** Told of the play rate's statistics (added with addListener together with setPlayRate). */
    interface IPlaySpeedStatsListener extends IListener {
        void onPlaySpeedStats(IPlayer player, String result);
    }

    interface IAudioFocusChangeListener {
        void onAudioFocusChange(int focusChange);
    }
}
