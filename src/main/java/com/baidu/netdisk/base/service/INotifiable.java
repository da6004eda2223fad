package com.baidu.netdisk.base.service;

/**
 * 服务处理结果的通知对象
 */
public interface INotifiable {
}
