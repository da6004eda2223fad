/*
 * Reads one extra key string from an FSConstantApi obtained through the CommunicationHub API
 * factory, returning null when no implementation is available.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class FileCategoryCaller {

    /**
     * @see FSConstantApi#getFileCategoryActivity2ExtraLocalFiles()
     */
    public static String getFileCategoryActivity2ExtraLocalFiles() {
        FSConstantApi api = CommunicationHub.getInstance().getApiFactory().create(FSConstantApi.class);
        return null != api ? api.getFileCategoryActivity2ExtraLocalFiles() : null;
    }
}
