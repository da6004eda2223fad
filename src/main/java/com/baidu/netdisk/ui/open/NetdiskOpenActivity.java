package com.baidu.netdisk.ui.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.open.service.ActionReceiver;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;

import java.util.ArrayList;

/**
 * The drive's file list that an app of the open platform opens to let the user pick files
 * (NetdiskOpenFragment), under the open title bar with the signed-in account. Leaving it from the
 * root tells the calling app that the user cancelled (reason -6). The code lock does not cover it.
 */
public class NetdiskOpenActivity extends BaseActivity {

    static final String EXTRA_CATEGORIES = "com.baidu.netdisk.extra.CATEGORIES";

    static final String EXTRA_RETURN_URL = "RETURN_URL";

    private static final String FRAGMENT_TAG = "NetdiskOpenFragment";

    private NetdiskOpenTitleBar mOpenTitleBar;

    /**
     * The intent that opens the list for the calling app (its callback params) with the file types
     * it accepts and the address it returns to.
     */
    public static Intent getIntent(Context context, ArrayList<Integer> chooseType, String returnUrl,
                                   CallbackParams callbackParams) {
        return new Intent(context, NetdiskOpenActivity.class)
                .putIntegerArrayListExtra(EXTRA_CATEGORIES, chooseType)
                .putExtra(EXTRA_RETURN_URL, returnUrl)
                .putExtra("CALLBACK_PARAMS", callbackParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_netdisk;
    }

    @Override
    protected void initView() {
        mOpenTitleBar = new NetdiskOpenTitleBar(this);
        mOpenTitleBar.setBackLayoutVisible(false);
        mOpenTitleBar.setRightLayoutVisible(false);
        mOpenTitleBar.showAvatar(true);
        mTitleBar = mOpenTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            NetdiskOpenFragment fragment = new NetdiskOpenFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a changed avatar or name shows.
        mOpenTitleBar.setAvatar(AccountUtils.getInstance().getCloudAvatarURL());
        mOpenTitleBar.setUserName(AccountUtils.getInstance().getUserName());
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (!(fragment instanceof BaseNetdiskFragment)) {
            super.onBackPressed();
            return;
        }
        // true: the list was at its root and the screen is left.
        if (((BaseNetdiskFragment) fragment).back()) {
            Intent intent = getIntent();
            ActionReceiver.sendResult(getApplicationContext(), -6, intent.getAction(),
                    intent.getStringExtra("SESSION_ID"), (CallbackParams) intent.getParcelableExtra("CALLBACK_PARAMS"));
        }
    }
}
