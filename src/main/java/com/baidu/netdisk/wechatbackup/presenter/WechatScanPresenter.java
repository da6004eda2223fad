/*
 * Keeps one process-wide scanner that walks WeChat's folders on the external storage on a
 * background thread. It inserts each file not yet recorded in the signed-in account's backup
 * store, with its category, md5, size and dates. Call init before startScan: startScan refuses
 * when the scanner is not initialised, when no account is signed in, or when a scan is already
 * running, and uninit stops a running scan at its next file. mHasAddedFile is raised by a scan
 * that inserted files and lowered by onWechatEnterClick, and both send ACTION_WECHAT_NEW_FILE.
 */
package com.baidu.netdisk.wechatbackup.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.util.digest.FileDigest;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the files WeChat saved on the device (its download and picture folders) and records the
 * new ones in the WeChat backup store of the signed-in account. New files mark the WeChat service
 * as having news until the user opens it; each change is told by the local broadcast
 * ACTION_WECHAT_NEW_FILE.
 */
public class WechatScanPresenter {

    public static final String ACTION_WECHAT_NEW_FILE = "com.baidu.netdisk.ACTION_WECHAT_NEW_FILE";

    private static final String TAG = "WechatScanPresenter";

    /** WeChat's folders under the external storage. */
    private static final String[] WECHAT_DIRS = {
            "tencent/MicroMsg/WeiXin",
            "tencent/MicroMsg/Download",
            "Android/data/com.tencent.mm/MicroMsg/Download"
    };

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile WechatScanPresenter sInstance;

    /**
     * The scan thread reads this before each file, so clearing it stops a walk in progress.
     */
    private volatile boolean mInitialized;

    /**
     * Set under the lock in startScan and cleared in the thread's finally, so at most one scan
     * thread runs at a time.
     */
    private volatile boolean mScanning;

    private volatile boolean mHasAddedFile;

    public static WechatScanPresenter getInstance() {
        if (sInstance == null) {
            synchronized (WechatScanPresenter.class) {
                if (sInstance == null) {
                    sInstance = new WechatScanPresenter();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init() {
        mInitialized = true;
    }

    /** Stops a scan that runs; a later init and startScan begin again. */
    public synchronized void uninit() {
        mInitialized = false;
    }

    /** Scans in the background unless a scan runs already or the presenter is not initialised. */
    public synchronized void startScan() {
        if (!mInitialized || mScanning) {
            return;
        }
        // Read once here, so the whole scan writes to this one account's store.
        final String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        // Set before the thread starts, so a second call that arrives now returns at the check
        // above.
        mScanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan(BaseApplication.getContext(), bduss);
                } catch (RuntimeException e) {
                    NetDiskLog.w(TAG, "wechat scan failed", e);
                } finally {
                    mScanning = false;
                }
            }
        }, "wechat-scan").start();
    }

    /** Whether the last scans found files the user has not seen in the WeChat service yet. */
    public boolean hasAddedFile() {
        return mHasAddedFile;
    }

    /** The user opened the WeChat service: its new files are seen. */
    public void onWechatEnterClick() {
        mHasAddedFile = false;
        // Also sends the broadcast, which makes WechatNewFileBroadcastReceiver start the
        // switched-on backups.
        notifyChanged(BaseApplication.getContext());
    }

    private void scan(Context context, String bduss) {
        // Filled with every path already stored for the account, so files recorded by earlier
        // scans are not inserted again.
        Set<String> known = new HashSet<String>();
        Cursor cursor = context.getContentResolver().query(WechatBackupContract.WechatBackupUriBuilder.buildUri(bduss),
                new String[]{"path"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    known.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        // A WeChat folder that does not exist adds nothing, because listFiles returns null for it.
        File root = Environment.getExternalStorageDirectory();
        int added = 0;
        for (String dir : WECHAT_DIRS) {
            added += scanDirectory(context, bduss, new File(root, dir), known);
        }
        if (added > 0) {
            mHasAddedFile = true;
            notifyChanged(context);
        }
    }

    private int scanDirectory(Context context, String bduss, File dir, Set<String> known) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int added = 0;
        for (File file : files) {
            // Returning the partial count still lets scan raise the flag for files inserted before
            // uninit.
            if (!mInitialized) {
                return added;
            }
            if (file.isDirectory()) {
                added += scanDirectory(context, bduss, file, known);
                continue;
            }
            String path = file.getAbsolutePath();
            // Hidden files are skipped before known.add runs. known.add returns false for a stored
            // path or one met earlier in this scan, so each path is inserted at most once.
            if (file.isHidden() || !known.add(path)) {
                continue;
            }
            int category = categoryOf(file.getName());
            ContentValues values = new ContentValues();
            values.put("file_name", file.getName());
            values.put("path", path);
            // Stored as text, matching the string argument that WechatDbReader.queryFiles binds
            // for file_category.
            values.put("file_category", String.valueOf(category));
            values.put("show_category", category);
            values.put("md5", FileDigest.getFileMd5(path));
            values.put("file_size", file.length());
            values.put("file_mtime", file.lastModified());
            // Uses the default time zone; Locale.CHINA does not change the zone.
            values.put("show_time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(file.lastModified()));
            // A null result still leaves the path in known, so this scan does not retry it.
            if (context.getContentResolver().insert(WechatBackupContract.WechatBackupUriBuilder.buildUri(bduss),
                    values) != null) {
                added++;
            }
        }
        return added;
    }

    /**
     * Image is tested before video and document, so a name matching several types gets the first
     * match.
     */
    private static int categoryOf(String name) {
        if (FileType.isImage(name)) {
            return WechatBackupContract.CATEGORY_IMAGE;
        }
        if (FileType.isVideo(name)) {
            return WechatBackupContract.CATEGORY_VIDEO;
        }
        if (FileType.isDocument(name)) {
            return WechatBackupContract.CATEGORY_FILE;
        }
        return WechatBackupContract.CATEGORY_OTHER;
    }

    private static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_WECHAT_NEW_FILE));
    }
}
