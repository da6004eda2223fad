package com.baidu.netdisk.recent.report.service;

import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.service.operation.IReportToServerListener;

import java.util.Collection;

/**
 * The background service's part that sends recent reports (files opened, videos played, devices
 * used) to the server, so they show in the user's recently used list.
 */
public interface IRecentReportService {

    void reportToServer(String bduss, String uid, Collection<IReportable> reportables,
            IReportToServerListener listener);
}
