package com.baidu.netdisk.plugins.accessor.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * Opens a page of the app for a caller outside the screens (an accessor of the plugins): the
 * intent names the page; it only ever reaches the app's own pages.
 */
public class AccessorHelper {

    private static final String TAG = "AccessorHelper";

    public void startInnerActivity(Context parent, Intent intent) {
        if (parent == null || intent == null) {
            return;
        }
        Intent inner = new Intent(intent);
        if (inner.getComponent() == null) {
            inner.setPackage(parent.getPackageName());
        } else if (!parent.getPackageName().equals(inner.getComponent().getPackageName())) {
            Logger2.w(TAG, "not a page of the app: " + inner.getComponent());
            return;
        }
        if (!(parent instanceof Activity)) {
            inner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            parent.startActivity(inner);
        } catch (ActivityNotFoundException e) {
            Logger2.w(TAG, "no page for " + inner);
        }
    }
}
