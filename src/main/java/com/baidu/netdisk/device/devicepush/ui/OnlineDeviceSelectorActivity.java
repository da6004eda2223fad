package com.baidu.netdisk.device.devicepush.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

/**
 * Pushes cloud files (their paths under "push_file") to an online smart device. No smart device
 * is reachable in this build, so the page lists the files and tells that no device is online.
 */
public class OnlineDeviceSelectorActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String BUNDLE_FILE_LIST = "push_file";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_device_selector;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.online_device_selector_title);
        mTitleBar.setTopTitleBarClickListener(this);
        ArrayList<String> files = getIntent().getStringArrayListExtra(BUNDLE_FILE_LIST);
        ListView list = (ListView) findViewById(R.id.online_device_files);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                files == null ? new ArrayList<String>() : files));
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }
}
