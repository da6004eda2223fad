package com.baidu.netdisk.ui.xpan.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisk.BaseActivity;

/**
 * A screen without views that holds an app link's action (bdnetdisk://n/action.NAME?...) while it
 * runs: the link's last path segment is the action's type, and {@link UriActionHandler} does the
 * work and closes the holder when it is over. A start without a link closes at once.
 */
public class XPanHolderActivity extends BaseActivity {

    /** The running action, held while it works (its answers hold it only weakly). */
    private UriActionHandler mHandler;

    public static Intent createIntent(Context context, Uri link) {
        return new Intent(context, XPanHolderActivity.class).setData(link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String type = data == null ? null : data.getLastPathSegment();
        if (type == null) {
            finishHolder();
            return;
        }
        mHandler = new UriActionHandler(data, type, this);
    }

    public void finishHolder() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected boolean needSetStatusBar() {
        return false;
    }
}
