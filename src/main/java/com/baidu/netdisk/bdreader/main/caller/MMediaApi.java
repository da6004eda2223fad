/*
 * Declares the audio and video calls BdReader makes into the main app: two int type codes, an M3U8
 * preload task, switches and queries for an audio circle view manager, four String getters,
 * listener registration, and several playback entry points. The playback methods differ in how
 * they name the media: a single path string, a single CloudFile, a Uri with ids and a limit, or a
 * list with a next item to preload. The interface holds no state, and the @Caller annotation names
 * the implementing class.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.preview.audio.helper.OnAudioListPlayListener;

import java.util.List;

/**
 * 为BdReader提供媒体（音视频）的相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MMediaApi")
@Keep
public interface MMediaApi {

    @CompApiMethod
    int getAudioType();

    @CompApiMethod
    int getVideoType();

    @CompApiMethod
    void addPreloadM3u8Task(Context content, IAudioServiceFileFragment audioServiceFileFragment);

    @CompApiMethod
    void setAudioCircleViewManagerGuideVisible(boolean guideVisible);

    @CompApiMethod
    void setAudioCircleViewManagerShowGuide(boolean showGuide);

    @CompApiMethod
    void setAudioCircleViewManagerAudioCircleVisible(boolean audioCircleShow);

    @CompApiMethod
    void registerOnAudioListPlayListener(OnAudioListPlayListener listPlayListener);

    @CompApiMethod
    void showAudioCircleViewManagerAudio();

    @CompApiMethod
    void hideAudioCircleViewManagerAudio();

    @CompApiMethod
    boolean isAudioCircleViewManagerAudioActive();

    @CompApiMethod
    boolean isAudioCircleViewManagerNetdiskActive();

    @CompApiMethod
    boolean isAudioCircleViewManagerTradeActive();

    @CompApiMethod
    String getAudioPlayerIsManualCloseAudioCircle();

    @CompApiMethod
    String getAudioPlayerHasPlayHistory();

    @CompApiMethod
    String getAudioPlayerHasShowAudioCircleGuide();

    @CompApiMethod
    String getAudioPlayerCanAsPlayHistory();

    @CompApiMethod
    void playLocalVideo(Context context, String data);

    @CompApiMethod
    void playSingleLocalVideoFile(Activity activity, CloudFile data);

    @CompApiMethod
    void playRecentMediaFile(int limit, Uri uri, CloudFile mDetailListModel
            , List<CloudFile> selectedPictures, String mediaIds);

    /**
     * Here the limit is a String and the ids and selected items are String arrays.
     * playRecentMediaFile, by contrast, takes an int limit and a CloudFile list.
     */
    @CompApiMethod
    void playMediaFile(int type, Uri uri, String[] ids, String limit, String[] selectedPictures, String downloadPath
            , CloudFile media, String dirPath);

    @CompApiMethod
    void playMediaFile(int activeTab, List<CloudFile> mediaList
            , CloudFile mPreloadNextMediaData);
}
