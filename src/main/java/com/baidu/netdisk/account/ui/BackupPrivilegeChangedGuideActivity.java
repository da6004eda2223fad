package com.baidu.netdisk.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;

import java.util.HashSet;

/**
 * Tells the user which backup privileges were lost (the VIP that granted them ended). The
 * callback hears how the guide ended: 1 when the user read it, 2 when it was left with back.
 */
public class BackupPrivilegeChangedGuideActivity extends Activity {

    /** The callback of the guide being shown; a callback can't travel in the intent. */
    private static IPrivilegeChangedGuideCallback sCallback;

    private int mResult = 2;

    public static void startBackupPrivilegeChangedGuideActivity(Activity activity,
            IPrivilegeChangedGuideCallback callback, HashSet<Byte> changedPrivileges) {
        // The backup has one privilege that can be lost (original-quality video), so the guide
        // has one text.
        sCallback = callback;
        activity.startActivity(new Intent(activity, BackupPrivilegeChangedGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_privilege_changed_guide);
        ((TextView) findViewById(R.id.backup_privilege_guide_text)).setText(R.string.backup_privilege_guide_video);
        findViewById(R.id.backup_privilege_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResult = 1;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && sCallback != null) {
            IPrivilegeChangedGuideCallback callback = sCallback;
            sCallback = null;
            callback.onGuideFinish(mResult);
        }
    }
}
