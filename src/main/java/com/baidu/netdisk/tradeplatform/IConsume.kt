package com.baidu.netdisk.tradeplatform

/**
 * 消费服务（由 ConsumeManager 发起）
 */
interface IConsume
