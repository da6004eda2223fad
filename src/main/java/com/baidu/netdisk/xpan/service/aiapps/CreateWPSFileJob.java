/*
 * Creates a WPS document on the server through AiAppsApi and reports the result to a
 * ResultReceiver. performExecute calls createWpsFile and maps remote and network errors to
 * BaseServiceHelper error replies. It sends code 2 when no path comes back, and otherwise copies
 * the response into a CloudFile sent with code 1. createWpsFile turns key-store, TLS-setup and
 * JSON errors into a null response, so those failures also end in code 2.
 */
package com.baidu.netdisk.xpan.service.aiapps;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.aiapps.AiAppsApi;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.CreateWPSFileResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class CreateWPSFileJob extends BaseReportJob {

    CreateWPSFileJob(ResultReceiver receiver, String bduss, String uid, String filePath, String fileCategory, String fileName) {
        super("CreateWPSFileJob");
        this.receiver = receiver;
        this.bduss = bduss;
        this.mUid = uid;
        this.mFilePath = filePath;
        this.directory = fileCategory;
        this.mFileName = fileName;
    }

    private final ResultReceiver receiver;
    private final String bduss;
    private final String mUid;
    private final String mFilePath;
    /**
     * The category argument is stored here and passed as the second argument of createWpsFile.
     */
    private final String directory;
    private final String mFileName;

    @Override
    protected void performExecute() {
        // Without a receiver the job returns before making any request, so no file is created.
        if (receiver == null) {
            return;
        }
        CreateWPSFileResponse response;
        try {
            Logger2.d("CreateWPSFileJob", "directory:" + mFilePath);
            response = createWpsFile(mFilePath, directory, mFileName);
            Logger2.d("CreateWPSFileJob", "response:" + response);
        } catch (RemoteException e) {
            Logger2.w("CreateWPSFileJob", "createDirectory", e);
            BaseServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (IOException e) {
            Logger2.w("CreateWPSFileJob", "createDirectory", e);
            BaseServiceHelper.sendNetworkError(e, receiver);
            return;
        }

        // A null response, including one produced by a swallowed exception in createWpsFile, or an
        // empty path is reported as code 2 with an empty bundle.
        if (response == null || TextUtils.isEmpty(response.path)) {
            receiver.send(2, Bundle.EMPTY);
            return;
        }
        // Only the six fields the response carries are copied, and the other CloudFile fields keep
        // their defaults.
        CloudFile cloudFile = new CloudFile();
        cloudFile.path = response.path;
        cloudFile.size = response.size;
        cloudFile.id = response.id;
        cloudFile.md5 = response.md5;
        cloudFile.serverCTime = response.serverCTime;
        cloudFile.serverMTime = response.serverMTime;
        Bundle data = new Bundle(1);
        data.putParcelable("com.baidu.netdisk.xpan.EXTRA_FILE", cloudFile);
        receiver.send(1, data);
    }

    @Nullable
    private CreateWPSFileResponse createWpsFile(String filePath, String directory, String fileName) throws RemoteException, IOException {
        try {
            return new AiAppsApi(bduss, mUid).createWpsFile(filePath, directory, fileName);
        } catch (KeyManagementException e) {
            Logger2.e("CreateWPSFileJob", "", e);
            return null;
        } catch (UnrecoverableKeyException e) {
            Logger2.e("CreateWPSFileJob", "", e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("CreateWPSFileJob", "", e);
            return null;
        } catch (KeyStoreException e) {
            Logger2.e("CreateWPSFileJob", "", e);
            return null;
        } catch (JSONException e) {
            Logger2.e("CreateWPSFileJob", "", e);
            // 失败
            return null;
        }
    }
}
