/*
 * Runs the shared session query of QuerySessionTask under the job name QueryPreviewTask, adding
 * only the constructor.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.service.OpenService;

/**
 * 外部应用查询一个预览会话的文件
 */
public class QueryPreviewTask extends QuerySessionTask {

    public QueryPreviewTask(OpenService service, ActionRequest request, String querySessionId) {
        super("QueryPreviewTask", service, request, querySessionId);
    }
}
