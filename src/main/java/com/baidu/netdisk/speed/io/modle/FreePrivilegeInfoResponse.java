package com.baidu.netdisk.speed.io.modle;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;

/**
 * 视频加速/特权查询（account/getvideooverspeed、account/getprivilege）的返回
 */
public class FreePrivilegeInfoResponse extends BaseResponse {
}
