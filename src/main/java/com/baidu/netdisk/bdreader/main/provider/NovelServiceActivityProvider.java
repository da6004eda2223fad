/*
 * Starts NovelServiceMainActivity from the given activity, passing the chosen fragment index in
 * the "fragment_index" extra.
 */
package com.baidu.netdisk.bdreader.main.provider;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.bdreader.ui.view.NovelServiceMainActivity;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

@Keep
@Provider("com.baidu.netdisk.bdreader.main.provider.NovelServiceActivityProvider")
public class NovelServiceActivityProvider {

    /**
     * 开启Novel的activity界面
     *
     * @param activity     上下文环境
     * @param fragmentIndex 显示一级目录的flag
     */
    @CompApiMethod
    public void startNovelSerivceActivity(Activity activity, int fragmentIndex) {
        Intent intent = new Intent();
        intent.setClass(activity, NovelServiceMainActivity.class);
        intent.putExtra("fragment_index", fragmentIndex);
        // Started from the Activity itself, so the intent needs no FLAG_ACTIVITY_NEW_TASK.
        activity.startActivity(intent);
    }
}
