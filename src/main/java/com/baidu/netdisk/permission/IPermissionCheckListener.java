package com.baidu.netdisk.permission;

/**
 * Told what a permission probe found out about reading and writing a protected store (call log,
 * contacts).
 */
public interface IPermissionCheckListener {

    /**
     * GRANTED: the access worked; DECLINED: it was refused; NO_CERTAIN: the probe could not tell
     * (for example an empty store).
     */
    enum ResultCheckPermission {
        GRANTED,
        DECLINED,
        NO_CERTAIN
    }

    void onCheckResult(ResultCheckPermission read, ResultCheckPermission write);
}
