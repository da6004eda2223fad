package com.baidu.netdisk.recent.report.service.operation;

/**
 * Told whether a batch of recent reports reached the server.
 */
public interface IReportToServerListener {

    void onResult(boolean success);
}
