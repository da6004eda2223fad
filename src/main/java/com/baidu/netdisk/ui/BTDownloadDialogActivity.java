/*
 * A dialog-only screen for a BT seed file handed over as the intent's data uri. Without a uri it
 * closes at once; otherwise it shows a dialog naming the seed, and either button finishes the
 * activity, the OK button first opening the BT file picker with the same uri.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisk.R;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * Asks whether to download a BT seed file opened from another app; on yes the seed goes on to the
 * BT file screen, where the files to download are chosen.
 */
public class BTDownloadDialogActivity extends Activity {

    public static void startActivity(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, BTDownloadDialogActivity.class).setData(uri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri seed = getIntent().getData();
        if (seed == null) {
            finish();
            return;
        }
        DialogBuilder builder = new DialogBuilder();
        builder.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                Class<?> pickBtFile = LocalFileCaller.getPickBtFileActivity();
                // The picker class can come back null; then OK only closes this screen.
                if (pickBtFile != null) {
                    startActivity(new Intent(BTDownloadDialogActivity.this, pickBtFile).setData(seed));
                }
                finish();
            }

            @Override
            public void onCancelBtnClick() {
                finish();
            }
        });
        // Not cancelable, so the dialog leaves only through its two buttons, both of which finish
        // this activity.
        builder.setCancelable(false);
        // The message is the seed's last path segment, e.g. "movie.torrent" for a uri ending in
        // /movie.torrent.
        builder.build(this, getString(R.string.bt_download_title), seed.getLastPathSegment(),
                getString(R.string.bt_download_ok), getString(R.string.external_open_uk_cancel));
    }
}
