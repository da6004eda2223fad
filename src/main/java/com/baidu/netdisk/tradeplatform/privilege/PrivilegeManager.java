package com.baidu.netdisk.tradeplatform.privilege;

/**
 * Client side of IPrivilege, resolved by the trade platform's service lookup.
 */
public final class PrivilegeManager implements IPrivilege {
}
