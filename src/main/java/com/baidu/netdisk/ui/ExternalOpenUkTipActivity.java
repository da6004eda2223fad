package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

/**
 * Shown instead of opening a link that belongs to another account than the signed-in one: the user
 * switches account (and the link opens after signing in) or leaves.
 */
public class ExternalOpenUkTipActivity extends BaseActivity {

    private static final String EXTRA_LAUNCH_INTENT = "extra_launch_intent";

    /**
     * Switching from here is logged under this source.
     */
    private static final int FROM_EXTERNAL_OPEN = 5;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ExternalOpenUkTipActivity.class)
                .putExtra(EXTRA_LAUNCH_INTENT, activity.getIntent()));
    }

    /**
     * True when a user is signed in and the link names another account in its "uk" parameter.
     */
    public static boolean isNeedChangeAccount(Uri uri) {
        if (uri == null || !AccountUtils.getInstance().isLogin()) {
            return false;
        }
        return isOtherAccount(uri.getQueryParameter("uk"));
    }

    /**
     * True when a user is signed in and the account saved for the link's own-file action is
     * another one.
     */
    public static boolean isNeedChangeAccountFromSave(Uri uri) {
        if (uri == null || !AccountUtils.getInstance().isLogin()) {
            return false;
        }
        ConfigStore store = ConfigStore.getInstance();
        return store.has("WAP_SELF_FILE_UK") && isOtherAccount(String.valueOf(store.getLong("WAP_SELF_FILE_UK")));
    }

    private static boolean isOtherAccount(String uk) {
        if (TextUtils.isEmpty(uk)) {
            return false;
        }
        try {
            long value = Long.parseLong(uk);
            return value > 0 && value != AccountUtils.getInstance().getUk();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_external_open_uk_tip;
    }

    @Override
    protected void initView() {
        findViewById(R.id.external_open_uk_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = getIntent().getParcelableExtra(EXTRA_LAUNCH_INTENT);
                AccountLogoutHelper.switchAccount(ExternalOpenUkTipActivity.this, FROM_EXTERNAL_OPEN, launch);
                finish();
            }
        });
        findViewById(R.id.external_open_uk_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
