/*
 * Static guide page: a back-only title bar and guide text, both taken from the
 * p2pshare_invite_install string resources when initView runs.
 */
package com.baidu.netdisk.p2pshare.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 近场传输的说明页
 */
public class InviteInstallActivity extends BaseActivity implements ICommonTitleBarClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_guide_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.p2pshare_invite_install_title);
        titleBar.setTopTitleBarClickListener(this);
        // Stored in the inherited mTitleBar field, so the base activity holds this bar.
        mTitleBar = titleBar;
        ((TextView) findViewById(R.id.p2pshare_guide_text)).setText(R.string.p2pshare_invite_install_guide);
    }

    @Override
    public void onBackButtonClicked() {
        // Back just closes the page; nothing is kept or returned.
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
