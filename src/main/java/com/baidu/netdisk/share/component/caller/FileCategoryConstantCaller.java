/*
 * Returns the local-files extra name from an FSConstantApi implementation obtained through
 * Communication's factory, or null when create returns none.
 */
package com.baidu.netdisk.share.component.caller;

import com.baidu.netdisk.component.core.communication.Communication;

public final class FileCategoryConstantCaller {

    public static  String getFileCategoryActivity2ExtraLocalFiles() {
        FSConstantApi fsConstantApi = Communication.getInstance().getFactory().create(FSConstantApi.class);
        if (fsConstantApi != null) {
            return fsConstantApi.getFileCategoryActivity2ExtraLocalFiles();
        }
        return null;
    }

}
