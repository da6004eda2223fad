package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * The account's profile page (avatar, nickname, signature, labels, QR code): the host of
 * PersonalInfoFragment, which it is given by name, with where the page was opened from.
 */
public class PersonalInfoActivity extends BaseActivity {

    private static final String TAG = "PersonalInfoActivity";

    private static final String EXTRA_FROM = "extra_from";

    private static final String FRAGMENT = "com.baidu.netdisk.ui.PersonalInfoFragment";

    /**
     * @param from where the page is opened from; "from_set_nick_name" opens the nickname dialog
     *             at once
     */
    public static void startActivity(Activity activity, String from) {
        activity.startActivity(getIntent(activity, from));
    }

    /**
     * From the task list: the page's own flow then asks for the nickname.
     */
    public static void startActivityFromTask(Context context, String from) {
        Intent intent = getIntent(context, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent getIntent(Context context, String from) {
        return new Intent(context, PersonalInfoActivity.class)
                .putExtra(EXTRA_FROM, from)
                .putExtra("extra_is_from_set_nick_name", "from_set_nick_name".equals(from));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.personal_info_container) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("extar_from", getIntent().getStringExtra(EXTRA_FROM));
        Fragment fragment;
        try {
            fragment = Fragment.instantiate(this, FRAGMENT, args);
        } catch (Fragment.InstantiationException e) {
            NetDiskLog.e(TAG, "profile page not available", e);
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.personal_info_container, fragment).commit();
    }

    /**
     * The fragment opens the signature editor (request 0) and the label editor (102) from this
     * page, so their results come here; they are handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself carry its index in the upper bits and have already
        // reached it.
        if ((requestCode >> 16) != 0) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.personal_info_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
