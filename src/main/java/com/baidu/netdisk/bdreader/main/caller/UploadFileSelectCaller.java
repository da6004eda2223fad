/*
 * Returns the upload file-selection activity class from an FSLocalFileApi implementation provided
 * by the CommunicationHub caller factory.
 */
package com.baidu.netdisk.bdreader.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * 上传模块 UploadFileSelectActivity
 */
public final class UploadFileSelectCaller {
    /**
     * 上传文件选择界面Class
     */
    public static Class<?> getUploadFileSelectActivity() {
        // Null when no provider exists, so an Intent must not be built from it without checking
        // first.
        Class<?> cls = null;
        FSLocalFileApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(FSLocalFileApi.class);
        if (compProvider != null) {
            cls = compProvider.getUploadFileSelectActivity();
        }
        return cls;
    }

}
