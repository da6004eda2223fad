package com.baidu.netdisk.tradeplatform.order.persistence

/**
 * cancelPay 关闭的订单对象
 */
class CloseOrder(
        id: Int, oid: String, pid: String, skuId: String,
        totalRealPrice: Int?, sname: String?, sID: String?, orderType: Int?,
        pname: String?, pcategory: Int?, prodType: Int, pthumbnail: String?,
        createTime: Long?, modifyTime: Long, expireTime: Long?, displayStatus: Int?,
        info: Info?, imageSpecNames: String?, isTimeout: Boolean?, pOrigin: String?, payType: Int
) : ProductOrder(
        id, oid, pid, skuId, totalRealPrice, sname, sID, orderType, pname, pcategory, prodType,
        pthumbnail, createTime, modifyTime, displayStatus, expireTime, info, imageSpecNames,
        isTimeout, pOrigin, payType
)
