/*
 * Gives other code static entry points into audio and video playback, the audio circle view and
 * listener registration, without linking to their implementation. Every method has the
 * CommunicationHub singleton's API factory create an MMediaApi and forwards its arguments
 * unchanged. When the factory yields null, void methods do nothing, String getters return null,
 * int getters return -1 and boolean checks return false. Nothing is cached, so each call looks the
 * implementation up again and calls may come in any order.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.preview.audio.helper.OnAudioListPlayListener;

import java.util.List;

public final class MediaApiCaller {

    /**
     * Null fallback. Like the three String getters below, the result must be checked before use.
     */
    public static String getAudioPlayerCanAsPlayHistory() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.getAudioPlayerCanAsPlayHistory();
        }
        return null;
    }

    public static String getAudioPlayerHasPlayHistory() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.getAudioPlayerHasPlayHistory();
        }
        return null;
    }

    public static String getAudioPlayerIsManualCloseAudioCircle() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.getAudioPlayerIsManualCloseAudioCircle();
        }
        return null;
    }

    public static String getAudioPlayerHasShowAudioCircleGuide() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.getAudioPlayerHasShowAudioCircleGuide();
        }
        return null;
    }

    /**
     * Falls back to -1, and so does getAudioType. With no implementation the two type values
     * compare equal.
     */
    public static int getVideoType() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.getVideoType();
        }
        return -1;
    }

    /**
     * -1 fallback, the same as getVideoType.
     */
    public static int getAudioType() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.getAudioType();
        }
        return -1;
    }

    /**
     * Does nothing when no implementation exists.
     */
    public static void playSingleLocalVideoFile(Activity activity, CloudFile bean) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.playSingleLocalVideoFile(activity, bean);
        }
    }

    /**
     * Passes the parallel arrays extraName and extraValue along untouched. No length check between
     * them happens here.
     */
    public static void playMediaFile(int type, Uri videoUri, String[] extraName, String extraKey,
            String[] extraValue, String titleExtraKey, CloudFile cloudFile, String titleName) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.playMediaFile(type, videoUri, extraName, extraKey, extraValue, titleExtraKey,
                    cloudFile, titleName);
        }
    }

    /**
     * Overload taking the whole list plus the file to start with. Both are forwarded as given,
     * including a playFile that is not in cloudFiles.
     */
    public static void playMediaFile(int type, List<CloudFile> cloudFiles, CloudFile playFile) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.playMediaFile(type, cloudFiles, playFile);
        }
    }

    /**
     * Forwards type, videoUri, playFile, cloudFiles and extraKey in that order.
     */
    public static void playRecentMediaFile(int type, Uri videoUri, CloudFile playFile, List<CloudFile> cloudFiles,
            String extraKey) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.playRecentMediaFile(type, videoUri, playFile, cloudFiles, extraKey);
        }
    }

    /**
     * No-op without an implementation. filePath is not checked here.
     */
    public static void playLocalVideo(Context context, String filePath) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.playLocalVideo(context, filePath);
        }
    }

    /**
     * Sets visibility through the implementation. Without one, the call has no effect.
     */
    public static void setAudioCircleViewManagerAudioCircleVisible(boolean visible) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.setAudioCircleViewManagerAudioCircleVisible(visible);
        }
    }

    /**
     * Silent no-op when no implementation exists.
     */
    public static void showAudioCircleViewManagerAudio() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.showAudioCircleViewManagerAudio();
        }
    }

    /**
     * Silent no-op when no implementation exists.
     */
    public static void hideAudioCircleViewManagerAudio() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.hideAudioCircleViewManagerAudio();
        }
    }

    /**
     * False when no implementation exists. A caller then treats the audio circle as inactive, even
     * right after showAudioCircleViewManagerAudio(), since that call also did nothing.
     */
    public static boolean isAudioCircleViewManagerAudioActive() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.isAudioCircleViewManagerAudioActive();
        }
        return false;
    }

    public static void setAudioCircleViewManagerShowGuide(boolean show) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.setAudioCircleViewManagerShowGuide(show);
        }
    }

    public static void setAudioCircleViewManagerGuideVisible(boolean visible) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.setAudioCircleViewManagerGuideVisible(visible);
        }
    }

    /**
     * False fallback, like the trade check below.
     */
    public static boolean isAudioCircleViewManagerNetdiskActive() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.isAudioCircleViewManagerNetdiskActive();
        }
        return false;
    }

    /**
     * False fallback.
     */
    public static boolean isAudioCircleViewManagerTradeActive() {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            return routeConfig.isAudioCircleViewManagerTradeActive();
        }
        return false;
    }

    /**
     * Hands the context and fragment to the implementation. Without one, no task is added.
     */
    public static void addPreloadM3u8Task(Context context,
            IAudioServiceFileFragment iAudioServiceFileFragment) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.addPreloadM3u8Task(context, iAudioServiceFileFragment);
        }
    }

    /**
     * Without an implementation the listener is not registered anywhere, so it receives no
     * callbacks through this call.
     */
    public static void registerOnAudioListPlayListener(OnAudioListPlayListener listener) {
        MMediaApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MMediaApi.class);
        if (routeConfig != null) {
            routeConfig.registerOnAudioListPlayListener(listener);
        }
    }

}
