package com.baidu.netdisk.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.ui.vip.VipActivity;

import java.util.HashSet;

/**
 * Tells the user that what they are doing needs a membership (an upload that needs its
 * privileges, the safe box's space, or a backup that needs one, as the video backup) and offers
 * the VIP page. The callback of an upload or backup guide hears how it ended: 1 when the user went
 * on to the VIP page, 2 when the guide was left.
 */
public class PrivilegeChangedGuideActivity extends Activity {

    private static final String EXTRA_TYPE = "com.baidu.netdisk.extra.PRIVILEGE_GUIDE_TYPE";

    private static final String EXTRA_FROM = "com.baidu.netdisk.extra.PRIVILEGE_GUIDE_FROM";

    private static final int TYPE_UPLOAD = 1;

    private static final int TYPE_SAFE_BOX = 2;

    private static final int TYPE_BACKUP = 3;

    /** VIP page source of the safe box's space guide. */
    private static final int FROM_SAFE_BOX = 304;

    /** The callback of the guide being shown; a callback can't travel in the intent. */
    private static IPrivilegeChangedGuideCallback sCallback;

    private int mResult = 2;

    public static void startUploadDialogActivity(Activity activity, HashSet<Byte> privileges,
                                                 IPrivilegeChangedGuideCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, PrivilegeChangedGuideActivity.class)
                .putExtra(EXTRA_TYPE, TYPE_UPLOAD));
    }

    /**
     * @param from the backup that needs the membership (the VIP page's source)
     */
    public static void startBackupDialogActivity(Activity activity, byte from,
                                                 IPrivilegeChangedGuideCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, PrivilegeChangedGuideActivity.class)
                .putExtra(EXTRA_TYPE, TYPE_BACKUP)
                .putExtra(EXTRA_FROM, from));
    }

    /**
     * @param from the feature that ran into the limit
     */
    public static void startSafeBoxPrivilegeDialogActivity(Context context, byte from) {
        Intent intent = new Intent(context, PrivilegeChangedGuideActivity.class)
                .putExtra(EXTRA_TYPE, TYPE_SAFE_BOX)
                .putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_changed_guide);
        final int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_UPLOAD);
        ((TextView) findViewById(R.id.privilege_guide_text)).setText(type == TYPE_SAFE_BOX
                ? R.string.privilege_guide_safe_box
                : type == TYPE_BACKUP ? R.string.privilege_guide_backup : R.string.privilege_guide_upload);
        findViewById(R.id.privilege_guide_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResult = 1;
                VipActivity.startActivity(PrivilegeChangedGuideActivity.this, type == TYPE_SAFE_BOX ? FROM_SAFE_BOX
                        : type == TYPE_BACKUP ? getIntent().getByteExtra(EXTRA_FROM, (byte) -1) : -1);
                finish();
            }
        });
        findViewById(R.id.privilege_guide_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && sCallback != null && getIntent().getIntExtra(EXTRA_TYPE, TYPE_UPLOAD) != TYPE_SAFE_BOX) {
            IPrivilegeChangedGuideCallback callback = sCallback;
            sCallback = null;
            callback.onGuideFinish(mResult);
        }
    }
}
