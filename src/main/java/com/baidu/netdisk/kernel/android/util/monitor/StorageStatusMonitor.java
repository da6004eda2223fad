package com.baidu.netdisk.kernel.android.util.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Tells its listener when a storage volume is mounted or goes away, from the time it is made until
 * {@link #unregister}.
 */
public class StorageStatusMonitor {

    public interface StorageStatusChangeListener {
        /** The volume at the path can be used. */
        void onStorageMounted(String path);

        /** The volume at the path is gone or no longer usable. */
        void onStorageUnmounted(String path);
    }

    private final StorageStatusChangeListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String path = data == null ? null : data.getPath();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                mListener.onStorageMounted(path);
            } else {
                mListener.onStorageUnmounted(path);
            }
        }
    };

    public StorageStatusMonitor(Context context, StorageStatusChangeListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        appContext(context).registerReceiver(mReceiver, filter);
    }

    public void unregister(Context context) {
        try {
            appContext(context).unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
