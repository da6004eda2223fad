package com.baidu.netdisk.util.share.wechat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * WeChat actions of the app, without WeChat's SDK (see WXApiUtils): a mini program can only be
 * reached from inside WeChat, so launching one opens WeChat when it is installed.
 */
public class ShareManager2 {

    private static final String TAG = "ShareManager2";

    private static volatile ShareManager2 sInstance;

    public static ShareManager2 getInstance() {
        if (sInstance == null) {
            synchronized (ShareManager2.class) {
                if (sInstance == null) {
                    sInstance = new ShareManager2();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens WeChat for the mini program userName (page path); false when WeChat is not installed.
     */
    public boolean launchMiniProgram(String userName, String path) {
        Context context = BaseApplication.getContext();
        if (context == null || !WXApiUtils.getInstance().isWXAppInstalled()) {
            Logger2.w(TAG, "wechat not installed, mini program " + userName + " not opened");
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WXApiUtils.WECHAT_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            Logger2.d(TAG, "wechat opened for mini program " + userName + " " + path);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.w(TAG, "open wechat " + e.getMessage());
            return false;
        }
    }
}
