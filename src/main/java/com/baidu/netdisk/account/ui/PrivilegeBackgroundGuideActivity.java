package com.baidu.netdisk.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.vip.VipActivity;

/**
 * Opened from the notice that the membership ran out (so backups in the background stopped): tells
 * which membership it was and offers to renew it in the VIP centre.
 */
public class PrivilegeBackgroundGuideActivity extends Activity {

    private static final String EXTRA_VIP_TYPE = "com.baidu.netdisk.extra.OVERDUE_VIP_TYPE";

    private static final String EXTRA_OVERDUE_TIP = "com.baidu.netdisk.extra.OVERDUE_TIP";

    /**
     * @param vipType    1 VIP, 2 SVIP: the membership that ran out
     * @param overdueTip the text to show; null for the one built from vipType
     */
    public static Intent buildVipOverdueGuideActivityIntent(Context context, byte vipType,
                                                            @Nullable String overdueTip) {
        return new Intent(context, PrivilegeBackgroundGuideActivity.class)
                .putExtra(EXTRA_VIP_TYPE, vipType)
                .putExtra(EXTRA_OVERDUE_TIP, overdueTip)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_changed_guide);
        String tip = getIntent().getStringExtra(EXTRA_OVERDUE_TIP);
        if (TextUtils.isEmpty(tip)) {
            byte vipType = getIntent().getByteExtra(EXTRA_VIP_TYPE, (byte) 1);
            tip = getString(R.string.privilege_backup_overdue,
                    getString(vipType == 2 ? R.string.backup_svip : R.string.backup_vip));
        }
        final String overdueTip = tip;
        ((TextView) findViewById(R.id.privilege_guide_text)).setText(overdueTip);
        Button buy = (Button) findViewById(R.id.privilege_guide_buy);
        buy.setText(R.string.privilege_overdue_renew);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipActivity.startOverdueActivity(PrivilegeBackgroundGuideActivity.this, overdueTip);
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
}
