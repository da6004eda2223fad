package com.baidu.netdisk.ui.transfer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mark on the transfer buttons of the title bars: how many transfers finished since the user
 * last looked at the transfer list, out of those and the ones still going. Screens showing a mark
 * register a switch and are told whenever the lists change.
 */
public class FinishedIndicatorHelper {

    /**
     * A transfer button mark.
     */
    public interface FinishedIndicatorSwitch {

        void showIndicator(long finishedCount, long totalCount);

        void hideIndicator();
    }

    private static FinishedIndicatorHelper sInstance;

    private final List<FinishedIndicatorSwitch> mSwitches = new CopyOnWriteArrayList<FinishedIndicatorSwitch>();

    private ContentObserver mObserver;

    public static synchronized FinishedIndicatorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FinishedIndicatorHelper();
        }
        return sInstance;
    }

    private FinishedIndicatorHelper() {
    }

    private static ContentResolver resolver() {
        return BaseApplication.getContext().getContentResolver();
    }

    private static int count(Uri uri, String selection) {
        Cursor cursor = resolver().query(uri, new String[]{TransferContract.Tasks._ID}, selection, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Finished transfers the user has not seen in the transfer list. */
    public long getFinishedCount() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return 0;
        }
        String unseen = TransferContract.Tasks.IS_SEEN + "=0";
        return count(TransferContract.DownloadTasks.buildFinishedUri(bduss), unseen)
                + count(TransferContract.UploadTasks.buildFinishedUri(bduss, false), unseen);
    }

    /** Those and the transfers still waiting or moving. */
    public long getTotalCount() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return 0;
        }
        return getFinishedCount() + count(TransferContract.DownloadTasks.buildProcessingUri(bduss), null)
                + count(TransferContract.UploadTasks.buildProcessingUri(bduss), null);
    }

    /** Whether the transfer buttons carry a mark at all. */
    public boolean shouldShowIndicator() {
        return getTotalCount() > 0;
    }

    /** Whether the safe box's transfer button carries a mark: something finished unseen. */
    public boolean showSafeBoxTag() {
        return getFinishedCount() > 0;
    }

    public void register(FinishedIndicatorSwitch indicatorSwitch) {
        addSwitch(indicatorSwitch);
    }

    public void unregister(FinishedIndicatorSwitch indicatorSwitch) {
        removeSwitch(indicatorSwitch);
    }

    public synchronized void addSwitch(FinishedIndicatorSwitch indicatorSwitch) {
        if (indicatorSwitch == null || mSwitches.contains(indicatorSwitch)) {
            return;
        }
        mSwitches.add(indicatorSwitch);
        if (mObserver == null) {
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    update();
                }
            };
            resolver().registerContentObserver(TransferContract.BASE_CONTENT_URI, true, mObserver);
        }
    }

    public void removeSwitch(FinishedIndicatorSwitch indicatorSwitch) {
        mSwitches.remove(indicatorSwitch);
    }

    /**
     * Stops following the lists when no screen shows a mark any more.
     */
    public synchronized void release(Context context) {
        if (mSwitches.isEmpty() && mObserver != null) {
            context.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /**
     * The user looked at the transfer list: its finished transfers are seen.
     */
    public void markSeen(Context context) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TransferContract.Tasks.IS_SEEN, 1);
        String unseen = TransferContract.Tasks.IS_SEEN + "=0";
        context.getContentResolver().update(TransferContract.DownloadTasks.buildFinishedUri(bduss), values, unseen, null);
        context.getContentResolver().update(TransferContract.UploadTasks.buildFinishedUri(bduss, false), values, unseen,
                null);
    }

    private void update() {
        long finished = getFinishedCount();
        long total = getTotalCount();
        for (FinishedIndicatorSwitch indicatorSwitch : mSwitches) {
            if (total > 0) {
                indicatorSwitch.showIndicator(finished, total);
            } else {
                indicatorSwitch.hideIndicator();
            }
        }
    }
}
