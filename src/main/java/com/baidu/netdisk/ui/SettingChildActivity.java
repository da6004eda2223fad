/*
 * Reads the tag extra once in initView, builds the matching fragment from NetdiskObjectFactory and
 * adds it under the tag as a string. A recreated page finds the restored fragment under that tag
 * instead of adding a second one.
 */
package com.baidu.netdisk.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * A settings page of its own, chosen by the int extra "fragment_tag": 5 is account security.
 * An unknown tag closes the page.
 */
public class SettingChildActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_FRAGMENT_TAG = "fragment_tag";

    private static final int TAG_ACCOUNT_SECURITY = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_child;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        // A missing extra gives -1, which matches no tag and so ends the page.
        int tag = getIntent().getIntExtra(EXTRA_FRAGMENT_TAG, -1);
        Fragment fragment = null;
        if (tag == TAG_ACCOUNT_SECURITY) {
            mTitleBar.setMiddleTitle(R.string.account_security_title);
            fragment = NetdiskObjectFactory.createAccountSecurityFragment();
        }
        if (fragment == null) {
            finish();
            return;
        }
        // On recreation the fragment manager has already restored the fragment under this tag, so
        // the newly built one is simply dropped.
        if (getSupportFragmentManager().findFragmentByTag(String.valueOf(tag)) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.setting_child_content, fragment, String.valueOf(tag)).commit();
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * The title bar's right button has no action on this page.
     */
    @Override
    public void onRightButtonClicked(View v) {
    }
}
