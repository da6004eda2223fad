/*
 * Holds a list of RestTaskProgress that starts empty; taskList has no SerializedName, so Gson
 * matches it by its Java name.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;

import java.util.ArrayList;

/**
 * 按任务id查询的任务详情
 */
public class QueryRestTaskListResponse extends BaseResponse {

    public ArrayList<RestTaskProgress> taskList = new ArrayList<RestTaskProgress>();
}
