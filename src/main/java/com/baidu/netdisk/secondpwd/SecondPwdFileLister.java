package com.baidu.netdisk.secondpwd;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.service.CloudFileService;

/**
 * Lists a safe box folder from the server into the local store, answering the request's receiver.
 * The safe box is a folder of the netdisk (SecondPwdChecker.SAFE_BOX_ROOT_PATH); the second
 * password lock is kept by the screens before they list.
 */
public class SecondPwdFileLister {

    private SecondPwdFileLister() {
    }

    public static void listSafeBox(ServiceRequest request, String path) {
        CloudFileService.listDirectory(request.getContext(), request.mResultReceiver, path, true);
    }
}
