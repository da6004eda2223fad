/*
 * Calls into the note component: checking a link for collecting, either from a screen with a guide
 * callback or from an intent, extracting full links from text, and opening its editor or main
 * screen.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.List;

/**
 * 笔记组件的收藏入口
 */
@Caller("com.baidu.inote.api.provider.NoteCollect")
@Keep
public interface NoteCollect {
    @CompApiMethod
    boolean handleCheckValidUrl(Activity activity, GuideListener guideListener);

    @CompApiMethod
    boolean handleCheckValidUrl(Intent intent);

    @CompApiMethod
    List<String> getCompleteUrl(String content);

    @CompApiMethod
    void startEditorActivity(Context context);

    @CompApiMethod
    void startMainActivity(Context context);
}
