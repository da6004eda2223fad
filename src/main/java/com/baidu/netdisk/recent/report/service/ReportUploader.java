package com.baidu.netdisk.recent.report.service;

import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.service.operation.IReportToServerListener;
import com.baidu.netdisk.recent.report.service.operation.ReportToServerJob;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Hands a batch of recent reports to the background service's RecentReportService.
 */
public class ReportUploader {

    /**
     * The batch is copied, so the caller may empty its own collection right after.
     */
    public void upload(String bduss, String uid, Collection<IReportable> reportables,
            IReportToServerListener listener) {
        new ReportToServerJob(RecentReportService.class.getSimpleName(), bduss, uid,
                new ArrayList<IReportable>(reportables), listener);
    }
}
