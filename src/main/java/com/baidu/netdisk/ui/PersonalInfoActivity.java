package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The account's profile page: a title bar over PersonalInfoFragment, which does the work. "from"
 * tells the fragment where the page was opened; opened from the set-nickname entry the fragment
 * shows the nickname dialog at once. Results of the screens the fragment opens through this page
 * (signature, label editor, avatar) are handed on to it.
 */
public class PersonalInfoActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_FROM = "extra_from";

    private static final String EXTRA_IS_FROM_SET_NICK_NAME = "extra_is_from_set_nick_name";

    private static final String FROM_SET_NICK_NAME = "from_set_nick_name";

    private static final String TAG_FRAGMENT = "PersonalInfoFragment";

    public static void startActivity(Context context, String from) {
        context.startActivity(getStartIntent(context, from));
    }

    /**
     * From the task list, whose context may be no screen: then the page opens in a new task.
     */
    public static void startActivityFromTask(Context context, String from) {
        Intent intent = getStartIntent(context, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent getStartIntent(Context context, String from) {
        return new Intent(context, PersonalInfoActivity.class)
                .putExtra(EXTRA_FROM, from)
                .putExtra(EXTRA_IS_FROM_SET_NICK_NAME, FROM_SET_NICK_NAME.equals(from));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setTopTitleBarClickListener(this);
        titleBar.setMiddleTitle(R.string.personal_info_title);
        mTitleBar = titleBar;
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.personal_info_container,
                            PersonalInfoFragment.newInstance(getIntent().getStringExtra(EXTRA_FROM)), TAG_FRAGMENT)
                    .commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself carry its index in the upper bits and have
        // already reached it.
        if ((requestCode >> 16) != 0) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
