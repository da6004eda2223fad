/*
 * Sends local broadcasts asking for the play service to be bound or unbound; each static method
 * posts an Intent with a fixed action through LocalBroadcastManager, which delivers only inside
 * this app.
 */
package com.baidu.netdisk.ui.preview.audio.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class PlayServiceBroadcaster {
    /**
     * 发送绑定播放服务的广播
     */
    public static void bindPlayService(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.action.ACTION_BIND_PLAY_SERVICE"));
    }

    /**
     * 发送解绑播放服务的广播
     */
    public static void unbindPlayService(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.action.ACTION_UNBIND_PLAY_SERVICE"));
    }
}
