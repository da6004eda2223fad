/*
 * Entry menu for near-field transfer: it lists the labels from R.array.p2pshare_entries and, on a
 * tap, starts the activity at the same index in TARGETS.
 */
package com.baidu.netdisk.p2pshare.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineDetectionActivity;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 近场传输的入口页：传到电脑、传输记录、扫描热点、邀请好友安装
 */
public class P2PShareActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Order must match the order of R.array.p2pshare_entries, since onItemClick indexes this array
     * by list position.
     */
    private static final Class<?>[] TARGETS = {
            P2PShareDataLineDetectionActivity.class,
            P2PShareTransferListActivity.class,
            WifiScannerActivity.class,
            InviteInstallActivity.class,
            ZeroFlowInviteActivity.class,
            ConnectIphoneGuideActivity.class
    };

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_device_list_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.p2pshare_title);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.p2pshare_entries)));
        list.setOnItemClickListener(this);
        // The shared device-list layout has an empty view meant for scans; this list comes from a
        // fixed resource, so the empty view is hidden.
        findViewById(R.id.device_list_empty).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into TARGETS; e.g. tapping the third row, position 2, starts
        // WifiScannerActivity.
        startActivity(new Intent(this, TARGETS[position]));
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
