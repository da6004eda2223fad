/*
 * Declares media calls owned by another component. They play local and cloud video or audio,
 * control a floating audio circle view, report whether several players are active, read audio and
 * video type values and player preference keys, register a play listener and queue m3u8
 * preloading. The two playMediaFile overloads and playRecentMediaFile take an int type, which can
 * be the values from getAudioType or getVideoType. Every method is a @CompApiMethod, @Caller
 * carries the provider name and @Keep protects the type from shrinking.
 */
package com.baidu.netdisk.share.component.caller;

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
 * 对外提供媒体组件的接口
 */
@Keep
@Caller("com.baidu.netdisk.main.provider.MMediaApi")
public interface MMediaApi {
    /**
     * 播放视频地址文件
     *
     * @param context  context
     * @param fileName 文件地址
     */
    @CompApiMethod
    void playLocalVideo(final Context context, final String fileName);

    /**
     * Plays one CloudFile from an Activity, whereas playLocalVideo takes a Context and a file name
     * string.
     */
    @CompApiMethod
    void playSingleLocalVideoFile(Activity activity, CloudFile cloudFile);

    /**
     * 播放媒体文件
     */
    @CompApiMethod
    void playMediaFile(final int type, final List<CloudFile> cloudFileList, final CloudFile cloudFile);

    /**
     * 播放媒体文件
     */
    @CompApiMethod
    void playMediaFile(final int type, final Uri baseUri, final String[] idName, final String idValue,
                       final String[] filterName, final String filterValue, final CloudFile cloudFile,
                       final String sortOrder);

    /**
     * 最近使用播放
     * @param type 音频或者视频播放
     */
    @CompApiMethod
    void playRecentMediaFile(int type, Uri baseUri, CloudFile tappedFile,
                             List<CloudFile> dataSource, String path);

    /*****************************************************************************************************
     *----------------------------音频资源部分
     *****************************************************************************************************/

    /**
     * 显示音频轮播控件管理类
     */
    @CompApiMethod
    void showAudioCircleViewManagerAudio();

    /**
     * 隐藏音频轮播控件管理类
     */
    @CompApiMethod
    void hideAudioCircleViewManagerAudio();

    /**
     * 设置音频轮播控件管理类显示音频球
     *
     * @param isVisible 是否显示
     */
    @CompApiMethod
    void setAudioCircleViewManagerAudioCircleVisible(boolean isVisible);

    /**
     * 设置音频轮播控件管理类音频球显示引导页
     *
     * @param isShowGuide 是否显示
     */
    @CompApiMethod
    void setAudioCircleViewManagerShowGuide(boolean isShowGuide);

    /**
     * 设置音频轮播控件管理 guide 页面
     *
     * @param isVisible 是否显示
     */
    @CompApiMethod
    void setAudioCircleViewManagerGuideVisible(boolean isVisible);

    /**
     * The three is…Active queries report separate states as booleans; read them individually,
     * since nothing here says they exclude one another.
     */
    @CompApiMethod
    boolean isAudioCircleViewManagerNetdiskActive();

    @CompApiMethod
    boolean isAudioCircleViewManagerTradeActive();

    @CompApiMethod
    boolean isAudioCircleViewManagerAudioActive();

    /**
     * Int values for the type argument of the play methods above; pass these rather than literals.
     */
    @CompApiMethod
    int getAudioType();

    @CompApiMethod
    int getVideoType();

    /**
     * The four String getters from here are keys for audio player state flags such as play history
     * and the circle guide.
     */
    @CompApiMethod
    String getAudioPlayerHasPlayHistory();

    @CompApiMethod
    String getAudioPlayerCanAsPlayHistory();

    @CompApiMethod
    String getAudioPlayerHasShowAudioCircleGuide();

    @CompApiMethod
    String getAudioPlayerIsManualCloseAudioCircle();

    /**
     * Registers an OnAudioListPlayListener. There is no matching unregister call in this
     * interface.
     */
    @CompApiMethod
    void registerOnAudioListPlayListener(OnAudioListPlayListener listener);

    /**
     * 添加预加载 m3u8 文件的任务
     */
    @CompApiMethod
    void addPreloadM3u8Task(final Context context, IAudioServiceFileFragment audioFragment);
}
