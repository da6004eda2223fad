package com.baidu.netdisk.speed.service;

/**
 * The download speed-up service, as NetdiskService hands it out by name (ISpeedUp).
 */
public interface ISpeedUp {
}
