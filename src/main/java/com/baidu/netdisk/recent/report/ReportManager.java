package com.baidu.netdisk.recent.report;

import android.util.SparseArray;

import com.baidu.netdisk.recent.report.cache.OfflineStorage;
import com.baidu.netdisk.recent.report.cache.ReportCache;
import com.baidu.netdisk.recent.report.model.IReportable;

/**
 * Collects the recent reports: each kind in its cache, sent when ten gather, half a minute after
 * the first one, or at once when the caller asks; what cannot go out while offline waits for the
 * network.
 */
public class ReportManager {

    private static final int MAX_COUNT = 10;

    private static final long INTERVAL_MS = 30 * 1000L;

    private static volatile ReportManager sInstance;

    private final SparseArray<ReportCache> mCaches = new SparseArray<ReportCache>();

    public static ReportManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager();
                    OfflineStorage.getInstance().start();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds the report to its kind's cache; with reportNow the cache is sent right away.
     */
    public synchronized void save(IReportable reportable, boolean reportNow) {
        if (reportable == null) {
            return;
        }
        int type = reportable.getReportType();
        ReportCache cache = mCaches.get(type);
        if (cache == null) {
            cache = new ReportCache(type, MAX_COUNT, INTERVAL_MS, false);
            mCaches.put(type, cache);
        }
        cache.add(reportable);
        if (reportNow) {
            cache.flush();
        }
    }
}
