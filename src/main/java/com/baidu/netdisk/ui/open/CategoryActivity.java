package com.baidu.netdisk.ui.open;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.CategoryFileFragment;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The files of one category (EXTRA_CATEGORY, 1 to 7) that an open-platform list (a plugin's
 * download list) opens with its own intent, so the picked files go back to the same calling app.
 * The title names the category; the code lock does not cover it.
 */
public class CategoryActivity extends BaseActivity implements ICommonTitleBarClickListener {

    static final String EXTRA_CATEGORY = "com.baidu.netdisk.ui.open.CategoryActivity.EXTRA_CATEGORY";

    private static final String FRAGMENT_TAG = "CategoryFileFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_netdisk;
    }

    @Override
    protected void initView() {
        NetdiskOpenTitleBar titleBar = new NetdiskOpenTitleBar(this);
        String[] titles = getResources().getStringArray(R.array.type_title_items);
        int category = getIntent().getIntExtra(EXTRA_CATEGORY, 0);
        if (category > 0 && category < titles.length) {
            titleBar.setMiddleTitle(titles[category]);
        }
        titleBar.setRightLayoutVisible(false);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Bundle arguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            arguments.putInt(BaseNetdiskFragment.CATEGORY_EXTRA, getIntent().getIntExtra(EXTRA_CATEGORY, 0));
            CategoryFileFragment fragment = new CategoryFileFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BaseNetdiskFragment) {
            // Leaves edit mode first; the screen itself is left from the category's list.
            ((BaseNetdiskFragment) fragment).back();
            return;
        }
        super.onBackPressed();
    }
}
