package com.baidu.netdisk.tradeplatform.share

/**
 * 分享服务：商品与店铺的分享链接、口令（由 ShareManager 发起）
 */
interface IShare
