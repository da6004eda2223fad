/*
 * Declares the note operations called on the provider named in @Caller. They cover a vioCheckNote
 * check of a title, url and content whose outcome goes to a ResultListener, opening the main and
 * editor screens, two handleCheckValidUrl overloads, and getCompleteUrl, which maps a content
 * string to a list of strings.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.List;

@Caller(value = "com.baidu.inote.api.provider.NoteCollect")
@Keep
public interface NoteCollect {

    @CompApiMethod
    public void vioCheckNote(String title, String url, String content, ResultListener resultListener);


    @CompApiMethod
    public void startMainActivity(Context startActivity);

    @CompApiMethod
    public void startEditorActivity(Context startActivity);

    /**
     * The two handleCheckValidUrl overloads take either an Intent, or an Activity with a
     * GuideListener; both return a boolean from the provider.
     */
    @CompApiMethod
    public boolean handleCheckValidUrl(Intent intent);

    @CompApiMethod
    public boolean handleCheckValidUrl(Activity activity, GuideListener guideListener);

    @CompApiMethod
    public List<String> getCompleteUrl(String content);
}
