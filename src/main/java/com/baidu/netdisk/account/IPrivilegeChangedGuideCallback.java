package com.baidu.netdisk.account;

import java.util.HashSet;

/**
 * Told by a privilege guide: which privileges it is about to show, and how the guide ended.
 */
public interface IPrivilegeChangedGuideCallback {

    /**
     * @param changedPrivileges the privileges (ids) the guide tells about
     */
    void onShowGuide(HashSet<Byte> changedPrivileges);

    /**
     * @param resultCode how the guide ended (2: the user gave up)
     */
    void onGuideFinish(int resultCode);
}
