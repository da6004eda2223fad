package com.baidu.netdisk.appeal.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;

/**
 * Answer of the video appeal check: errno 0 when the files may be appealed.
 */
public class AppealInfoResponse extends BaseNetResponse {
}
