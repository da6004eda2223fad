/*
 * Posts task-centre reports to two endpoints under the base URL: "taskscore/report" for a task
 * given by id and class, and "taskscore/complete" for a task type. Both return the score field
 * parsed from the reply. TaskScoreManager calls both on worker threads, complete from reportTask
 * and report from reportTaskScore.
 */
package com.baidu.netdisk.task.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.google.gson.annotations.SerializedName;

/**
 * 任务中心的任务完成上报：服务器记下任务并发放积分（同一任务只发一次）。服务器错误抛出RemoteException。
 */
public class TaskScoreReportApi extends BaseNetworkRequest {

    public TaskScoreReportApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * @return 本次发放的积分，已完成过的任务为 0
     */
    public int report(long taskId, long taskClassId, String source) throws Exception {
        RequestParams params = new RequestParams();
        params.add("task_id", String.valueOf(taskId));
        params.add("task_class_id", String.valueOf(taskClassId));
        // A null source is sent as an empty string, so the "source" parameter is always in the
        // request.
        params.add("source", source == null ? "" : source);
        return new NetworkClient<ReportResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "taskscore/report", params),
                new SingleResponseParser<ReportResponse>(new ReportResponse())).score;
    }

    /**
     * 用户做过的一类任务（分享文件等，taskType）的上报
     *
     * @return 本次发放的积分，已完成过的任务为 0
     */
    public int complete(String taskType) throws Exception {
        RequestParams params = new RequestParams();
        params.add("task_type", taskType);
        return new NetworkClient<ReportResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "taskscore/complete", params),
                new SingleResponseParser<ReportResponse>(new ReportResponse())).score;
    }

    /**
     * Adds the reply's "score" field to BaseResponse. An int field for which Gson finds no value
     * stays 0, so a reply without "score" reads as no points given.
     */
    static class ReportResponse extends BaseResponse {
        @SerializedName("score")
        int score;
    }
}
