/*
 * Declares sharing operations that are routed to the component named in @Caller. ShareDialogCaller
 * reaches this interface through the CommunicationHub caller factory. The methods cover setting a
 * task type, completing a share task, note and Sina sharing, and two ways of presenting a share
 * dialog.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.share.ShareOption;

/**
 * 分享组件提供的公共API
 */
@Caller("com.baidu.netdisk.share.component.provider.ShareCommonApi")
@Keep
public interface ShareCommonApi {

    @CompApiMethod
    void setTaskType(String taskType);

    @CompApiMethod
    void completeShareTask();

    @CompApiMethod
    void noteShare(Activity activity, String id, int createShareQQZone);

    @CompApiMethod
    void sinaShare(Activity activity, String title, String shareOpenid, String url, String icon,
            String icon1, String text);

    /**
     * Unlike startShareDialog, this variant needs an Activity and takes a Handler plus an int
     * source value; ShareDialogCaller forwards its entryFrom into that last argument.
     */
    @CompApiMethod
    void showShareDialog(Activity activity, ShareOption shareOption, Handler handler,
            int shareFromVideo);

    /**
     * Takes only a Context and the ShareOption, with no callback Handler.
     */
    @CompApiMethod
    void startShareDialog(Context contextWrapper, ShareOption shareOption);
}
