package com.baidu.netdisk.appeal;

/**
 * The appeal service as NetdiskService hands it out by name (IAppealUp).
 */
public interface IAppealUp {
}
