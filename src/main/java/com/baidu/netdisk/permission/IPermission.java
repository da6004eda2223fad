/*
 * Lists the Android permissions each feature requests. Several names point at one storage array
 * rather than holding their own.
 */
package com.baidu.netdisk.permission;

import android.Manifest;

/**
 * 各功能需要申请的权限
 */
public interface IPermission {
    /** 读写存储 */
    String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Refers to the very array STORAGE holds, not a copy, so writing an element through any alias
     * changes it for every name sharing that array.
     */
    String[] STORAGE_PERMISSIONS = STORAGE;

    /**
     * Another name for the same STORAGE array object.
     */
    String[] PERMISSION_STORAGE = STORAGE;

    /** 写存储 */
    String[] WRITE_STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 相册备份：读写存储 */
    String[] PHOTO_PERMISSION = STORAGE;

    /** 音频备份：读写存储 */
    String[] AUDIO_PERMISSION = STORAGE;

    /** 下载 */
    String[] DOWNLOAD_PERMISSION = STORAGE;

    /**
     * Same array object as STORAGE and DOWNLOAD_PERMISSION.
     */
    String[] DOWNLOAD_PERMISSIONS = STORAGE;

    /** 手机找回：通话记录、短信、通讯录 */
    String[] PHONE_FORGET_PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS};

    /** 基础权限：存储、手机状态 */
    String[] PERMISSION_GROUP = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
}
