/*
 * Lists the SSIDs of nearby Wi-Fi networks. onCreate asks HotSpotUtils for one system scan and
 * starts a HotSpotScanUtil that reports to onGetScanResult; each batch is posted to the
 * main-thread handler, where it replaces the adapter's contents. onDestroy stops the scanner and
 * drops any posts still queued.
 */
package com.baidu.netdisk.p2pshare.ui;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.p2pshare.scaner.HotSpotScanUtil;
import com.baidu.netdisk.p2pshare.util.HotSpotUtils;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描附近的WiFi热点，每3秒刷新一次列表
 */
public class WifiScannerActivity extends BaseActivity implements ICommonTitleBarClickListener,
        HotSpotScanUtil.HotSpotSacnResultListener {

    /**
     * Bound to the main looper so adapter updates run on the UI thread whichever thread delivers
     * results.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HotSpotScanUtil mScanUtil;

    private ArrayAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_device_list_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.p2pshare_wifi_scanner_title);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        ListView list = (ListView) findViewById(R.id.device_list);
        // The empty view shows until a batch contains at least one named network.
        list.setEmptyView(findViewById(R.id.device_list_empty));
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests one system scan up front, then starts the listener that feeds onGetScanResult;
        // its stop() in onDestroy pairs with this start().
        HotSpotUtils.getInstance().startScan();
        mScanUtil = new HotSpotScanUtil(this);
        mScanUtil.start();
    }

    @Override
    public void onGetScanResult(final List<ScanResult> results) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each batch replaces the whole list rather than merging with the last one.
                mAdapter.clear();
                for (ScanResult result : results) {
                    // Hidden networks report an empty SSID and are skipped; a name broadcast by
                    // several access points appears once per scan result.
                    if (!TextUtils.isEmpty(result.SSID)) {
                        mAdapter.add(result.SSID);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the scanner first so no new results arrive, then removes posts already queued, so
        // no runnable touches the adapter after destroy.
        mScanUtil.stop();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
