/*
 * An sdk-type advertise action whose click hands its url and the param's sdkExt to LauncherFactory
 * and runs the returned ISDKLaunchable. For acl 0, the host screen is closed before the launcher
 * is built, after MainActivity is opened when the host implements Navigate. init must be called
 * first, because it creates mClickable.
 */
package com.baidu.netdisk.ui.advertise.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.baidu.netdisk.R;
import com.baidu.netdisk.advertise.io.model.Action;
import com.baidu.netdisk.advertise.io.model.IClickable;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.Navigate;

/**
 * 使用第三方SDK
 */
public class SDKAction extends Action {

    private final static String TAG = "SDKAction";
    {
        // init type
        type = "sdk";
    }

    public SDKAction() {
    }

    public SDKAction(@NonNull Action action) {
        super();
        this.action = action.action;
        this.param = action.param;
    }

    public void init(final Activity activity, final int acl) {
        mClickable = new IClickable() {

            @Override
            public void click() {
                // The screen is closed even when no launcher is found below.
                if (acl == 0) {
                    finish(acl, activity);
                }
                LauncherFactory launcherFactory = new LauncherFactory();
                ISDKLaunchable launcher = launcherFactory.createLauncher(action, param.sdkExt);
                // A null launcher stops the click after logging, so nothing is launched.
                if (launcher == null) {
                    Logger2.e(TAG, "AD DBG launcher is null");
                    return;
                }
                launcher.launch();
            }
        };
    }

    /**
     * Acts only for type 0 with a live activity; a Navigate host opens MainActivity with a
     * slide-in before it finishes.
     */
    private void finish(int activityType, Activity activity) {
        if (activityType == 0 && activity != null && !activity.isFinishing()) {
            if (activity instanceof Navigate) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            activity.finish();
        }
    }
}
