/*
 * Sends a batch of reports to the server on a new thread and hands the outcome back on the main
 * thread. reportToServer copies the batch and starts the thread, send builds the JSON array and
 * calls the API client, and tell posts the result through the main-looper handler.
 */
package com.baidu.netdisk.recent.report.service;

import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.recent.network.RecentReportApiClient;
import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.service.operation.IReportToServerListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sends recent reports on a thread of its own; the listener hears the outcome on the main thread.
 * Reports that cannot build their data are left out; a batch with none left counts as sent.
 */
public class RecentReportService implements IRecentReportService {

    private static final String TAG = "「Recent_Report」RecentReportService";

    /**
     * Bound to the main looper whatever thread creates the service, so the listener always runs on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void reportToServer(final String bduss, final String uid, Collection<IReportable> reportables,
            final IReportToServerListener listener) {
        // Copied on the calling thread, so later changes to the caller's collection do not reach
        // the sending thread.
        final List<IReportable> items = new ArrayList<IReportable>(reportables);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = send(bduss, uid, items);
                tell(listener, success);
            }
        }, "recent-report").start();
    }

    private boolean send(String bduss, String uid, List<IReportable> items) {
        JSONArray list = new JSONArray();
        for (IReportable item : items) {
            JSONObject json = item == null ? null : item.toJson2();
            if (json != null) {
                list.put(json);
            }
        }
        // No request is made for an empty array.
        if (list.length() == 0) {
            return true;
        }
        // Any exception from building or running the request is logged and reported as failure
        // rather than escaping the thread.
        try {
            return new RecentReportApiClient(bduss, uid).report(list);
        } catch (Exception e) {
            Logger2.w(TAG, "report failed", e);
            return false;
        }
    }

    private void tell(final IReportToServerListener listener, final boolean success) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(success);
            }
        });
    }
}
