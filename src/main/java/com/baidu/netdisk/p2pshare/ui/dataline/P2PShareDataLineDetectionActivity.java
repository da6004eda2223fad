/*
 * Finds computers on the same network and connects to one. onCreate sets up the near-field layer
 * for the PC module, registers a local receiver for the mapped scan-result action, and starts a
 * DiscoveryManager; each scan broadcast replaces the list through showDevices. mDevices and
 * mAdapter are filled in the same order, so a tapped row's position picks the matching scan
 * result, which P2PShareDatalineManager connects to before the share-file page opens. onDestroy
 * unregisters the receiver and stops discovery.
 */
package com.baidu.netdisk.p2pshare.ui.dataline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.p2pshare.NearFieldManager;
import com.baidu.netdisk.p2pshare.NearFieldModuleType;
import com.baidu.netdisk.p2pshare.P2PShareDatalineManager;
import com.baidu.netdisk.p2pshare.scaner.DiscoveryManager;
import com.baidu.netdisk.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;

/**
 * 寻找同一网络里的电脑：列出扫描到的电脑，点一台连接后进入传文件页
 */
public class P2PShareDataLineDetectionActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code passed when opening the share-file page.
     */
    private static final int REQUEST_SHARE_FILE = 1;

    private DiscoveryManager mDiscoveryManager;

    /**
     * Kept parallel to mAdapter: index i here is the device shown in row i.
     */
    private final ArrayList<NearFieldScanResult> mDevices = new ArrayList<NearFieldScanResult>();

    private ArrayAdapter<String> mAdapter;

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list holds a custom Parcelable, so the extras need this class's loader before
            // they can be unparcelled.
            intent.setExtrasClassLoader(NearFieldScanResult.class.getClassLoader());
            // Null when the extra is missing; showDevices treats that as an empty list.
            ArrayList<NearFieldScanResult> results =
                    intent.getParcelableArrayListExtra("com.baidu.netdisk.nearfield.discovery.EXTRA_SCAN_RESULT");
            showDevices(results);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_device_list_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.p2pshare_dataline_detection_title);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setEmptyView(findViewById(R.id.device_list_empty));
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NearFieldManager.init(NearFieldModuleType.PC);
        // Registered before startDiscovery, so no scan broadcast can arrive before there is a
        // receiver for it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mScanReceiver, new IntentFilter(
                NearFieldModuleType.PC.getActionMapper().mapAction("com.baidu.netdisk.nearfield.discovery.SCAN_GET")));
        mDiscoveryManager = new DiscoveryManager(NearFieldModuleType.PC);
        mDiscoveryManager.startDiscovery();
    }

    void showDevices(ArrayList<NearFieldScanResult> results) {
        // Both lists are cleared and refilled together so positions stay aligned; e.g. results [A,
        // B] give mDevices [A, B] and rows for A then B.
        mDevices.clear();
        mAdapter.clear();
        if (results != null) {
            for (NearFieldScanResult result : results) {
                mDevices.add(result);
                // A row shows the display name, or the IP when the name is null or empty.
                mAdapter.add(TextUtils.isEmpty(result.mDisplayName) ? result.mIp : result.mDisplayName);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // connect reports success; only then does the share-file page open, otherwise a toast
        // appears and the user can pick again.
        if (P2PShareDatalineManager.getInstance().connect(mDevices.get(position))) {
            P2PShareDataLineShareFileActivity.startShareFileActivity(this, REQUEST_SHARE_FILE);
        } else {
            ToastUtil2.showToast(R.string.p2pshare_dataline_connect_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and the discovery started in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScanReceiver);
        mDiscoveryManager.stopDiscovery();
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
