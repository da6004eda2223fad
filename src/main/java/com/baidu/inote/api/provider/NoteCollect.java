/*
 * Exposes note features to other components through provider methods: both URL checks hand off to
 * the URL handler of the shared NoteSdkHolder instance, URL completion goes to UrlUtils, and two
 * methods open NoteMainActivity with a "landed_page" extra that picks its first page.
 */
package com.baidu.inote.api.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.inote.NoteMainActivity;
import com.baidu.inote.util.UrlUtils;
import com.baidu.inote.NoteSdkHolder;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

import java.util.List;

@Keep
@Provider("com.baidu.inote.api.provider.NoteCollect")
public class NoteCollect {

    /**
     * 检查指定Activity中的笔记URL是否有效
     *
     * @param activity      调用该方法当前的Activity
     * @param guideListener 导流回调接口
     */
    @CompApiMethod
    public boolean handleCheckValidUrl(Activity activity, GuideListener guideListener) {
        // The handler is fetched through NoteSdkHolder.getInstance() on every call, so this class
        // keeps no state of its own.
        return NoteSdkHolder.getInstance().getUrlHandler().handleCheckValidUrl(activity, guideListener);
    }

    /**
     * 判断当前Intent是否含有有效的笔记URL,
     * 如果当前 Intent 的 URL 有效,返回 true, 否则返回 false.
     *
     * @param intent 包含有note url的Intent
     */
    @CompApiMethod
    public boolean handleCheckValidUrl(Intent intent) {
        return NoteSdkHolder.getInstance().getUrlHandler().handleCheckValidUrl(intent);
    }

    /**
     * 根据参数urlStr获取完整的笔记URL.
     *
     * @param urlStr 字符串
     * @return 完整的URL列表
     */
    @CompApiMethod
    public List<String> getCompleteUrl(String urlStr) {
        return UrlUtils.getCompleteUrl(urlStr);
    }

    /**
     * 直接打开笔记编辑界面，请使用Application Context作为参数传入
     *
     * @param applicationContext 传入ApplicationContext
     */
    @CompApiMethod
    public void startEditorActivity(Context applicationContext) {
        Intent intent = new Intent(applicationContext, NoteMainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the application context expected here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the editor launch sets this marker; startMainActivity leaves it out.
        intent.putExtra("launch_from_netdisk", true);
        // 标识将落地到笔记编辑页面
        intent.putExtra("landed_page", 1);
        applicationContext.startActivity(intent);
    }

    /**
     * 打开笔记列表界面，请使用Application Context作为参数传入
     *
     * @param applicationContext 传入ApplicationContext
     */
    @CompApiMethod
    public void startMainActivity(Context applicationContext) {
        Intent intent = new Intent(applicationContext, NoteMainActivity.class);
        // The flag is needed for the same reason as in startEditorActivity, since the caller
        // passes an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 标识将落地到全部笔记页面
        intent.putExtra("landed_page", 0);
        applicationContext.startActivity(intent);
    }

    @CompApiMethod
    public void vioCheckNote(String result, String rColor, String gColor, ResultListener listener) {

    }
}
