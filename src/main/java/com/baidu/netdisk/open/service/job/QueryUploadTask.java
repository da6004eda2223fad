/*
 * Runs the shared session query of QuerySessionTask under the job name QueryUploadTask, adding
 * only the constructor.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.service.OpenService;

/**
 * 外部应用查询一个上传会话的文件
 */
public class QueryUploadTask extends QuerySessionTask {

    public QueryUploadTask(OpenService service, ActionRequest request, String querySessionId) {
        super("QueryUploadTask", service, request, querySessionId);
    }
}
