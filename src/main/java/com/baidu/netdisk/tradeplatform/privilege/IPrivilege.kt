package com.baidu.netdisk.tradeplatform.privilege

/**
 * 特权服务：VIP 畅享与单曲体验（由 PrivilegeManager 发起）
 */
interface IPrivilege
