/*
 * Runs the shared session query of QuerySessionTask under the job name QueryDownloadTask, adding
 * only the constructor.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.service.OpenService;

/**
 * 外部应用查询一个下载会话的文件
 */
public class QueryDownloadTask extends QuerySessionTask {

    public QueryDownloadTask(OpenService service, ActionRequest request, String querySessionId) {
        super("QueryDownloadTask", service, request, querySessionId);
    }
}
