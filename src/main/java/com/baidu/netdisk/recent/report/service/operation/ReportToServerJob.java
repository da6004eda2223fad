/*
 * Packages a batch of reportable records and the account credentials into a service task that
 * dispatches itself from the constructor. When execute receives the service object, it casts it
 * and hands the credentials, records and optional listener to reportToServer.
 */
package com.baidu.netdisk.recent.report.service.operation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.service.IRecentReportService;
import com.baidu.netdisk.service.ServiceTask;

import java.util.Collection;

public class ReportToServerJob extends ServiceTask {
    private String mBduss;
    private String mUid;
    private Collection<IReportable> reportables;
    private IReportToServerListener listener;

    @Override
    public void execute(@NonNull Object recentReportService) {
        sendToService((IRecentReportService) recentReportService);
    }

    public ReportToServerJob(@NonNull String taskKey, @NonNull String bduss, @NonNull String uid,
            @NonNull Collection<IReportable> reportables, @Nullable IReportToServerListener listener) {
        super(taskKey, NetDiskApplication.mContext);
        mBduss = bduss;
        mUid = uid;
        this.reportables = reportables;
        this.listener = listener;
        // dispatch() comes last so every field is assigned before the service can be bound and
        // sendToService reads them.
        dispatch();
    }

    /**
     * The collection is the same reference given to the constructor, so changes the caller makes
     * to it before this runs are what gets sent.
     */
    public void sendToService(@NonNull IRecentReportService service) {
        service.reportToServer(mBduss, mUid, reportables, listener);
    }
}
