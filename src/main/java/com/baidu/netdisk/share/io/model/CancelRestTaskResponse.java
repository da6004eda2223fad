/*
 * Adds no fields, so only what BaseResponse maps is read from this reply.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;

public class CancelRestTaskResponse extends BaseResponse {
}
