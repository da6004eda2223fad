package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Entry of the app's links (bdnetdisk://n/action.NAME?...), from a browser or from a command on
 * the clipboard: the link goes to the launch screen, whose routing (WapControlManager) opens the
 * page it names. Shows nothing itself.
 */
public class WapLauncherActivity extends Activity {

    /**
     * Opens the page the link names.
     */
    public static void start(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WapLauncherActivity.class);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        if (source != null && source.getData() != null) {
            // The launch screen by name: it is built with the start chain it leads into.
            Intent launch = new Intent().setClassName(this, "com.baidu.netdisk.ui.Navigate");
            launch.setData(source.getData());
            Bundle extras = source.getExtras();
            if (extras != null) {
                launch.putExtras(extras);
            }
            startActivity(launch);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
