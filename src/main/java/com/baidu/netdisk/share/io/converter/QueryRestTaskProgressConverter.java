/*
 * Parses query_task replies. parse lets SingleResponseParser read the common fields, then fills
 * restTaskProgressList from task_info, where each key is a task id and each value an object of
 * task fields. parseTasks is also called by QueryRestTaskListConverter, so changes to it affect
 * both replies.
 */
package com.baidu.netdisk.share.io.converter;

import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisk.share.io.model.RestTaskProgress;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * query_task的返回：task_info以任务id为键
 */
public class QueryRestTaskProgressConverter implements IApiResultParseable<QueryRestTaskProgressResponse> {

    @Override
    public QueryRestTaskProgressResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        QueryRestTaskProgressResponse result = new SingleResponseParser<QueryRestTaskProgressResponse>(
                new QueryRestTaskProgressResponse()).parse(response);
        // Re-parses the raw body because the task map is read here, not by the single-response
        // parser.
        result.restTaskProgressList = parseTasks(new JSONObject(response.getContent()));
        return result;
    }

    static ArrayList<RestTaskProgress> parseTasks(JSONObject json) {
        ArrayList<RestTaskProgress> tasks = new ArrayList<RestTaskProgress>();
        JSONObject info = json.optJSONObject("task_info");
        // A reply without task_info, or with a non-object there, gives an empty list rather than
        // null.
        if (info == null) {
            return tasks;
        }
        Iterator<String> ids = info.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject item = info.optJSONObject(id);
            // Entries whose value is not a JSON object are skipped, so the list can be shorter
            // than the key count.
            if (item == null) {
                continue;
            }
            RestTaskProgress task = new RestTaskProgress();
            // The id comes from the map key, not from a field inside the entry. For example,
            // {"task_info":{"42":{"status":1}}} yields one task with id 42, status 1, empty name
            // and path, and both sizes 0.
            task.taskId = id;
            task.taskName = item.optString("task_name");
            task.savePath = item.optString("save_path");
            // A missing status becomes -1, keeping it apart from a real status of 0, while missing
            // sizes default to 0.
            task.status = item.optInt("status", -1);
            task.fileSize = item.optLong("file_size");
            task.finishedSize = item.optLong("finished_size");
            tasks.add(task);
        }
        return tasks;
    }
}
