/*
 * Sends one online-activity task status to the server as a POST to "activity/reporttask" under the
 * base URL, with the activity id, task type, status and popup status as string parameters.
 * OnlineTaskManager.reportTaskStatus calls it on a worker thread and turns a RemoteException or
 * IOException into its failure results.
 */
package com.baidu.netdisk.task.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;

/**
 * 线上活动任务状态上报：任务是否完成、活动弹窗是否已展示。服务器错误抛出RemoteException。
 */
public class OnlineTaskReportApi extends BaseNetworkRequest {

    public OnlineTaskReportApi(String bduss, String uid) {
        super(bduss, uid);
    }

    public void report(long activityId, int taskType, int status, int popupStatus) throws Exception {
        RequestParams params = new RequestParams();
        params.add("activity_id", String.valueOf(activityId));
        params.add("task_type", String.valueOf(taskType));
        params.add("status", String.valueOf(status));
        params.add("popup_status", String.valueOf(popupStatus));
        // The parsed BaseResponse is not kept, so returning without an exception is the only sign
        // that the server took the report.
        new NetworkClient<BaseResponse>().execute(
                buildPostRequest(NetworkConfig.getBaseUrl() + "activity/reporttask", params),
                new SingleResponseParser<BaseResponse>(new BaseResponse()));
    }
}
