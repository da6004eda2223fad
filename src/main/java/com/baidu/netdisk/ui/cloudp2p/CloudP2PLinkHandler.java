package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * Opens the app's friends and groups links ({@code bdnetdisk://n/action.NAME?...}): the
 * join-group link opens the join-group page at once; any other link of the app is handed to the
 * screen that answers it.
 */
public class CloudP2PLinkHandler {

    private static final String TAG = "CloudP2PLinkHandler";

    static final String SCHEME = "bdnetdisk";

    static final String ACTION_ADD_GROUP = "action.ADD_GROUP";

    /**
     * Opens the link; false when it is not a link of the app or nothing answers it.
     */
    public boolean openLink(Activity activity, String link) {
        if (activity == null || TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        if (ACTION_ADD_GROUP.equalsIgnoreCase(uri.getLastPathSegment())) {
            if (TextUtils.isEmpty(uri.getQueryParameter("gid"))) {
                return false;
            }
            new ContainerLauncher().showContainer(activity, link);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.w(TAG, "nothing opens " + link);
            return false;
        }
    }
}
