package com.baidu.netdisk.ui.cloudfile;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the server's meta of the given paths for an account, off the calling thread, as soon as
 * it is made. The receiver gets 1 with the files (a CloudFile list under RESULT), or 2: a network
 * failure carries ERROR_NETWORK, a server one its errno.
 */
public class FileMetaRequest {

    private static final String TAG = "FileMetaRequest";

    static final String EXTRA_RESULT = "com.baidu.netdisk.RESULT";

    public FileMetaRequest(Context context, final List<String> paths, final ResultReceiver receiver,
                           final String bduss, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(paths, receiver, bduss, uid);
            }
        }, TAG).start();
    }

    private static void request(List<String> paths, ResultReceiver receiver, String bduss, String uid) {
        try {
            GetMetaResponse response = new CloudFileApi(bduss, uid).getFileMetas(paths);
            ArrayList<CloudFile> files = response == null || response.info == null
                    ? new ArrayList<CloudFile>() : response.info;
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(EXTRA_RESULT, files);
                receiver.send(1, bundle);
            }
        } catch (IOException e) {
            Logger2.w(TAG, "network", e);
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            Logger2.w(TAG, "server", e);
            BaseServiceHelper.sendRemoteError(e, receiver);
        } catch (Exception e) {
            Logger2.e(TAG, "failed", e);
            if (receiver != null) {
                receiver.send(2, new Bundle());
            }
        }
    }
}
