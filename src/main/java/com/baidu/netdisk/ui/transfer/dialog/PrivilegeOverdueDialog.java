package com.baidu.netdisk.ui.transfer.dialog;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.vip.VipActivity;

/**
 * Tells the user that the trial speed-up privilege has run out; the only way on is to open the
 * VIP page and buy. Shown on the screen on top, since the context it is built with may be the
 * application's.
 */
public class PrivilegeOverdueDialog {

    private final Context mContext;

    public PrivilegeOverdueDialog(Context context) {
        mContext = context;
    }

    /**
     * @param cancelable whether back or a touch outside may close the dialog without a choice
     */
    public void show(boolean cancelable) {
        final Activity activity = mContext instanceof Activity ? (Activity) mContext
                : BaseActivity.getTopAvailableActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder();
        builder.buildDialog(activity, R.string.privilege_overdue_title, R.string.privilege_overdue_content,
                R.string.privilege_overdue_buy, R.string.cancel);
        builder.setCancelable(cancelable);
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                VipActivity.startActivity(activity);
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }
}
