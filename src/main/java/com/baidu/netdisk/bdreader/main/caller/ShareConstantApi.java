/*
 * Exposes share-related keys and codes as method calls answered by the component named in @Caller,
 * rather than as fields. Because every value comes back at runtime, none is a compile-time
 * constant. Int results therefore cannot serve as switch case labels and must be compared with if
 * statements. String results must be compared with equals.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 分享组件提供的一些常量
 */
@Caller("com.baidu.netdisk.share.component.provider.ShareConstantApi")
@Keep
public interface ShareConstantApi {

    /**
     * Returns a raw Class, so callers that need a typed Class reference must cast it themselves.
     */
    @CompApiMethod
    Class getShareCoverActivityClass();

    @CompApiMethod
    String getNoteId();

    @CompApiMethod
    String getNoteContent();

    @CompApiMethod
    String getNoteDate();

    @CompApiMethod
    String getNoteShareDir();

    /**
     * The int getters from here on return codes chosen by the provider; store and compare the
     * returned values instead of copying their numbers into code here.
     */
    @CompApiMethod
    int getCreateShareCopyLink();

    @CompApiMethod
    int getCreateShareFriends();

    @CompApiMethod
    int getCreateShareFromDownload();

    @CompApiMethod
    int getCreateShareFromWeb();

    @CompApiMethod
    int getCreateShareQQFriend();

    @CompApiMethod
    int getCreateShareSina();

    @CompApiMethod
    int getCreateShareOther();

    @CompApiMethod
    int getCreateShareWeixin();

    @CompApiMethod
    int getCreateShareWeixinQuan();

    @CompApiMethod
    int getCreateShareQQZone();

    @CompApiMethod
    int getShareFromVideo();

    @CompApiMethod
    int getShareFromPic();

    /**
     * The String getters return keys or names supplied by the provider; read each one through this
     * interface where it is used rather than hardcoding it.
     */
    @CompApiMethod
    String getBundleFileList();

    @CompApiMethod
    String getBundleFileIsDirList();

    @CompApiMethod
    String getBundleFileIdList();

    @CompApiMethod
    String getBundleShareFiles();

    @CompApiMethod
    String getShareExpireTime();

    @CompApiMethod
    String getQrImage();

    @CompApiMethod
    String getBubdleShareExtraPassword();

    @CompApiMethod
    String getOperationFrom();

    @CompApiMethod
    String getBundleShareLink();

    @CompApiMethod
    String getFileShareType();

    @CompApiMethod
    int getShareFromCreateQrCode();

    @CompApiMethod
    int getShareFromHome();

    @CompApiMethod
    String getSingleImageTitle();

    @CompApiMethod
    String getSingleImageParam();

    /**
     * getBundleShareFrom and getBundleShareFrom2 are separate methods and may return different
     * strings, so do not use one in place of the other.
     */
    @CompApiMethod
    String getBundleShareFrom();

    @CompApiMethod
    String getBundleShareFrom2();

    @CompApiMethod
    int getMsgMeasureView();

    @CompApiMethod
    int getShareByStory();

    @CompApiMethod
    int getCreateShareFromFriend();

    @CompApiMethod
    int getCreateShareFromCopy();

    @CompApiMethod
    int getShareFromDefault();

    @CompApiMethod
    int getCreateShareQrCode();

    @CompApiMethod
    int getShareFromSina();

    @CompApiMethod
    int getShareFromStoryVideoShare();

    @CompApiMethod
    int getShareFromMiniProgram();

    @CompApiMethod
    int getShareFromQQ();

    @CompApiMethod
    int getShareFromQqZone();
}
