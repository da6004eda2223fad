/*
 * Parser for the query_task detail reply. It reads the common fields through SingleResponseParser,
 * then fills taskList from task_info with the helper shared with QueryRestTaskProgressConverter.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.QueryRestTaskListResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * query_task（op_type 0）的返回：任务详情
 */
public class QueryRestTaskListConverter implements IApiResultParseable<QueryRestTaskListResponse> {

    @Override
    public QueryRestTaskListResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        QueryRestTaskListResponse result = new SingleResponseParser<QueryRestTaskListResponse>(
                new QueryRestTaskListResponse()).parse(response);
        // The body is parsed a second time as raw JSON for task_info. taskList is always
        // overwritten, with an empty list when task_info is absent.
        result.taskList = QueryRestTaskProgressConverter.parseTasks(new JSONObject(response.getContent()));
        return result;
    }
}
