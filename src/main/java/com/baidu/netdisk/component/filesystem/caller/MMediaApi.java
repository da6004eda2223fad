/*
 * Declares media calls: playing a local video by CloudFile or by path, playing media from a list
 * or from query parts, setting the audio circle view's visibility and guide, and reading audio
 * player String values and media type ints. Each @CompApiMethod has no body here. Behaviour and
 * any shared state belong to the class the @Caller string names.
 */
package com.baidu.netdisk.component.filesystem.caller;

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

@Caller("com.baidu.netdisk.main.provider.MMediaApi")
@Keep
public interface MMediaApi {
    /**
     * There are two ways to play one local video. This call uses an Activity and a CloudFile.
     * playLocalVideo further down uses any Context and a String path.
     */
    @CompApiMethod
    void playSingleLocalVideoFile(Activity activity, CloudFile file);

    @CompApiMethod
    String getAudioPlayerCanAsPlayHistory();

    /**
     * The audio circle can be set with a boolean here, or with the hide and show calls further
     * down, which take no arguments.
     */
    @CompApiMethod
    void setAudioCircleViewManagerAudioCircleVisible(boolean visible);

    @CompApiMethod
    boolean isAudioCircleViewManagerTradeActive();

    @CompApiMethod
    boolean isAudioCircleViewManagerAudioActive();

    @CompApiMethod
    boolean isAudioCircleViewManagerNetdiskActive();

    @CompApiMethod
    String getAudioPlayerHasPlayHistory();

    @CompApiMethod
    String getAudioPlayerHasShowAudioCircleGuide();


    @CompApiMethod
    String getAudioPlayerIsManualCloseAudioCircle();

    @CompApiMethod
    void setAudioCircleViewManagerGuideVisible(boolean visible);

    @CompApiMethod
    void hideAudioCircleViewManagerAudio();

    @CompApiMethod
    void showAudioCircleViewManagerAudio();

    @CompApiMethod
    void setAudioCircleViewManagerShowGuide(boolean showGuide);

    @CompApiMethod
    void playLocalVideo(Context context, String path);

    @CompApiMethod
    void addPreloadM3u8Task(Context context, IAudioServiceFileFragment listener);

    /**
     * Passes a Uri, a current CloudFile, a CloudFile list and a shareId together, with an int from
     * first.
     */
    @CompApiMethod
    void playRecentMediaFile(int From, Uri Uri, CloudFile cloudFile, List<CloudFile> cloudFileList, String shareId);

    /**
     * This playMediaFile takes an in-memory list. The next overload instead takes a Uri,
     * projection, selection, selectionArgs and sort order, in the same order as a ContentResolver
     * query, plus a shareId. Both take the current file and a from int.
     */
    @CompApiMethod
    void playMediaFile(int from, List<CloudFile> cloudFileList, CloudFile currentFile);

    @CompApiMethod
    void playMediaFile(int from, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOder, CloudFile currentFile, String shareId);

    /**
     * getAudioType and getVideoType take no arguments and return ints, one for each media kind
     * named.
     */
    @CompApiMethod
    int getAudioType();

    @CompApiMethod
    int getVideoType();

    @CompApiMethod
    void registerOnAudioListPlayListener(OnAudioListPlayListener onAudioListPlayListener);
}
