/*
 * Shows the account's smart devices from the local device table and keeps that table current by
 * asking the device service for a sync. initView wires the list, starts the cursor loader and then
 * the first sync; the loader's rows fill DeviceAdapter, and DiffReceiver reports the end of the
 * sync through onSyncFinished. The mSyncing flag is shared by both paths, so an empty table keeps
 * the loading view until no sync is running and then shows either the empty or the error state.
 * Tapping a row opens the device's ability page for a result, and RESULT_OK from that page starts
 * another sync.
 */
package com.baidu.netdisk.ui.xpan.device;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的智能设备：列出账号绑定的设备（本地库 SmartDeviceContract.Devices），进入时向服务端增量同步一次。
 * 点击设备打开它的能力页；能力页回来 RESULT_OK（设备被解绑或改名）时再同步一次。
 */
public class DeviceListActivity extends BaseActivity implements ICommonTitleBarClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id under which initLoader registers the device loader; onCreateLoader ignores the id and
     * always builds the same device query.
     */
    private static final int LOADER_DEVICES = 1;

    /**
     * Request code of the ability page; onActivityResult needs both this code and RESULT_OK before
     * it syncs again.
     */
    private static final int REQUEST_ABILITY = 1;

    /**
     * The ability page of a device (SmartXAbilityActivity) and the key it reads the device from.
     */
    private static final String ABILITY_ACTIVITY = "com.baidu.netdisk.ui.xpan.classification.SmartXAbilityActivity";

    private static final String EXTRA_DEVICE = "com.baidu.netdisk.xpan.extra.DEVICE";

    private DeviceAdapter mAdapter;

    private EmptyView mEmptyView;

    private RecyclerView mRecyclerView;

    /**
     * True from the moment a sync request is sent until DiffReceiver reports success or failure;
     * while it is set, an empty load leaves the loading view in place instead of showing the empty
     * state.
     */
    private boolean mSyncing;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setMiddleTitle(R.string.smart_device_entrance);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new DeviceAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The list starts hidden behind the loading view until the loader returns rows or a
        // finished sync leaves the list empty.
        mEmptyView.setLoading(R.string.loading);
        showList(false);
        // The loader starts before the sync, so devices already stored show at once while the
        // service fetches the changes.
        getSupportLoaderManager().initLoader(LOADER_DEVICES, null, this);
        syncDevices();
    }

    /**
     * Asks the device service for the changes since the last sync; the job writes them into the
     * device table, which reloads the list.
     */
    private void syncDevices() {
        ISmartDevice service = getService("smart_device_service");
        if (service == null) {
            return;
        }
        // Set only after the service is found; with no service, mSyncing stays false and an empty
        // load goes straight to the empty state.
        mSyncing = true;
        // new Handler() binds to the looper of the calling thread, which is the main thread in
        // both callers, initView and onActivityResult.
        service.diffDevices(getApplicationContext(), new DiffReceiver(this, new Handler()), AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), false);
    }

    /**
     * Called by DiffReceiver on success and on failure. The empty or error state is shown only
     * when the adapter has no rows, so a failed sync never hides devices already loaded from the
     * table. Example: three stored devices and a failed sync leave the three rows visible.
     */
    private void onSyncFinished(boolean failed) {
        mSyncing = false;
        if (mAdapter.getItemCount() == 0) {
            showEmpty(failed);
        }
    }

    /**
     * Exactly one of the list and the empty view is visible afterwards.
     */
    private void showList(boolean show) {
        mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void showEmpty(boolean failed) {
        showList(false);
        if (failed) {
            mEmptyView.setLoadError(R.string.smart_device_list_load_error);
        } else {
            mEmptyView.setLoadNoData(R.string.smart_device_list_empty);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The uri scopes the query to the current bduss, and the rows come newest first by server
        // creation time.
        return new CursorLoader(this, SmartDeviceContract.Devices.getDevicesUri(AccountUtils.getInstance().getBduss()),
                SmartDeviceContract.Devices.PROJECTION, null, null,
                SmartDeviceContract.Devices.SERVER_CTIME + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A new list is built on every load. One SmartDevice serves as the reader:
        // createFromCursor is called once per row, and each result is wrapped before it is added.
        List<SmartDevice> devices = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            SmartDevice reader = new SmartDevice();
            do {
                SmartDevice device = reader.createFromCursor(cursor);
                device.wrapDevice();
                devices.add(device);
            } while (cursor.moveToNext());
        }
        mAdapter.setDevices(devices);
        // Rows take precedence over any other state. An empty result shows the empty state only
        // when no sync is in flight; otherwise the loading view stays until onSyncFinished chooses
        // between empty and error.
        if (!devices.isEmpty()) {
            showList(true);
        } else if (!mSyncing) {
            showEmpty(false);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Passing null clears the adapter, so it keeps no rows from the old cursor.
        mAdapter.setDevices(null);
    }

    private void openDevice(SmartDevice device) {
        // The ability page is started by class name, and the whole device goes along as an extra.
        Intent intent = new Intent().setClassName(this, ABILITY_ACTIVITY).putExtra(EXTRA_DEVICE, device);
        startActivityForResult(intent, REQUEST_ABILITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a sync; a back press or any other result leaves the table as it
        // is.
        if (requestCode == REQUEST_ABILITY && resultCode == RESULT_OK) {
            syncDevices();
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    /**
     * A static nested class keeps no implicit reference to the activity; the activity comes in
     * through the constructor and back as each callback's reference argument.
     */
    private static class DiffReceiver extends BaseResultReceiver<DeviceListActivity> {

        DiffReceiver(DeviceListActivity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull DeviceListActivity reference, @Nullable Bundle resultData) {
            super.onSuccess(reference, resultData);
            reference.onSyncFinished(false);
        }

        @Override
        protected boolean onFailed(@NonNull DeviceListActivity reference, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            // The sync state is cleared before the base handling runs, and the base's return value
            // is passed on unchanged.
            reference.onSyncFinished(true);
            return super.onFailed(reference, errType, errno, resultData);
        }
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

        private final List<SmartDevice> mDevices = new ArrayList<>();

        /**
         * Copies into its own list, so later changes to the caller's list do not reach the
         * adapter; null leaves the adapter empty.
         */
        void setDevices(@Nullable List<SmartDevice> devices) {
            mDevices.clear();
            if (devices != null) {
                mDevices.addAll(devices);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            final SmartDevice device = mDevices.get(position);
            holder.name.setText(device.name);
            holder.desc.setText(device.brand);
            ImageLoader.getInstance().displayImage(device.iconUrl, R.drawable.smart_device_icon_default, holder.icon,
                    true);
            // The listener is set again on every bind, so a recycled row opens the device now at
            // its position and not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDevice(device);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }
    }

    /**
     * Looks up the three row views once per holder, so binding needs no findViewById calls.
     */
    private static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;

        DeviceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.device_icon);
            name = (TextView) itemView.findViewById(R.id.device_name);
            desc = (TextView) itemView.findViewById(R.id.device_desc);
        }
    }
}
