/*
 * Function object that passes a GetShowBillListResponse through its d() extension and returns the
 * result, typed as the same response.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.job

import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.distribution.model.response.GetShowBillListResponse

/**
 * 打印晒单列表响应
 */
internal object ShowBillListLogFunction : (GetShowBillListResponse) -> GetShowBillListResponse {

    override fun invoke(response: GetShowBillListResponse): GetShowBillListResponse = response.d()

}
