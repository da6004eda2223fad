package com.baidu.netdisk.speed.service;

/**
 * 加速服务：NetdiskService.getService 按这个接口的类名取得它
 */
public interface ISpeedUp {
}
