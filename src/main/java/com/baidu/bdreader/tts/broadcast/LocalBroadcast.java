/*
 * Wraps LocalBroadcastManager, bound to the application context in BaseApplication.mContext, so
 * the listen-book components exchange intents only inside the app process. Payloads go into the
 * intent under three shared keys: STR_KEY for text, INT_KEY for a number and BUNDLE_KEY for a
 * Serializable object. Receivers read them back by the same keys. A receiver gets none of these
 * broadcasts until it is registered with its action list, and it should be unregistered through
 * the same manager.
 */
package com.baidu.bdreader.tts.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.novel.basecomponent.BaseApplication;
import com.baidu.netdisk.novel.basecomponent.utils.LogUtil;

import java.io.Serializable;
import java.util.List;

public class LocalBroadcast {
    private static final String TAG = "NetdiskNovel/LocalBroadcast";

    /**
     * Extra names shared with receivers: PlayerControllerReceiver reads STR_KEY for the voice name
     * and warning text, and BUNDLE_KEY for chapters and progress records.
     */
    public static String STR_KEY = "stringKey";
    public static String INT_KEY = "intKey";
    public static String BUNDLE_KEY = "bundleKey";

    /**
     * Builds one filter that holds every action in the list, so a single receiver gets all of them
     * through one registration.
     */
    public static void register(BroadcastReceiver receiver, List<String> actions) {
        IntentFilter filter = new IntentFilter();
        for (String item : actions) {
            filter.addAction(item);
        }
        LocalBroadcastManager.getInstance(BaseApplication.mContext)
                .registerReceiver(receiver, filter);
    }

    public static void unRegister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(BaseApplication.mContext)
                .unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.mContext)
                .sendBroadcast(intent);
    }

    public static void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(BaseApplication.mContext)
                .sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(String action, int number) {
        Intent date = new Intent(action);
        date.putExtra(INT_KEY, number);
        LocalBroadcastManager.getInstance(BaseApplication.mContext).sendBroadcast(date);
    }

    /**
     * Only this overload logs, and it adds the caller's stack trace so the log shows who sent the
     * text broadcast.
     */
    public static void sendBroadcast(String action, String msg) {
        LogUtil.i(TAG, "sendBroadcast action = " + action + LogUtil.getStackTrace("sendBroadcast"));
        Intent date = new Intent(action);
        date.putExtra(STR_KEY, msg);
        LocalBroadcastManager.getInstance(BaseApplication.mContext).sendBroadcast(date);
    }

    public static void sendBroadcast(String action, String msg, int number) {
        Intent date = new Intent(action);
        date.putExtra(STR_KEY, msg);
        date.putExtra(INT_KEY, number);
        LocalBroadcastManager.getInstance(BaseApplication.mContext).sendBroadcast(date);
    }

    /**
     * Wraps the object in a Bundle under BUNDLE_KEY. Receivers get it back with extras.get and
     * cast it to the type the action implies, such as a Chapter or a TTSRecordEntity.
     */
    public static void sendBroadcast(String action, Serializable obj, String mstr) {
        Intent date = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY, obj);
        date.putExtras(bundle);
        LocalBroadcastManager.getInstance(BaseApplication.mContext).sendBroadcast(date);
    }
}
