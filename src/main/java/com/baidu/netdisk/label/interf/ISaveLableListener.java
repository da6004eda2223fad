package com.baidu.netdisk.label.interf;

/**
 * Hears how saving the user's labels, or checking a new label, ended.
 */
public interface ISaveLableListener {

    void saveLable();

    void saveLableFailed();

    void checkLableSuccess();

    void checkLableFailed();
}
