/*
 * Performs one backup upload within the Transmitter framework. transmit checks the network policy
 * and the file, then hashes the whole file while reporting read progress. It then sends the file's
 * content, followed by a create request that names the md5 as the single block. Every outcome goes
 * to the StatusCallback taken from mOptions, which may be null: onPause when the policy forbids
 * the network or a pause came during hashing, onFailed with one of the ERROR_ codes, or else a
 * final onUpdate followed by onSuccess.
 */
package com.baidu.netdisk.backup.transmitter;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.ResultIgnoringParser;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.transfer.transmitter.Transmitter;
import com.baidu.netdisk.transfer.transmitter.TransmitterTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Uploads one file of an automatic backup: reads it (its md5, reporting progress), sends its bytes,
 * then creates it at the cloud path (a name already taken there gets a new one). Failures: 1 the
 * local file is gone, 2 the network isn't allowed or reachable, 3 the server refused, 4 the space is
 * used up.
 */
public class BackupTransmitter extends Transmitter {

    private static final String TAG = "BackupTransmitter";

    /**
     * Codes passed to StatusCallback.onFailed; AlbumBackupStatusCallback stores them on the task
     * through setErrorCode.
     */
    public static final int ERROR_FILE_NOT_EXIST = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_SERVER = 3;
    public static final int ERROR_NO_SPACE = 4;

    private final String mFilePath;
    private final String mRemoteUrl;
    private final String mFileName;
    private final String mBduss;
    private final String mUid;
    /**
     * Sent as the create request's category parameter.
     */
    private final int mCategory;
    /**
     * When true, the create request carries compress=1.
     */
    private final boolean mIsCompressed;

    public BackupTransmitter(int taskId, String filePath, String remoteUrl, String fileName, TransmitterTask options,
                             String bduss, String uid, int category, boolean isCompressed) {
        super(taskId, options);
        mFilePath = filePath;
        mRemoteUrl = remoteUrl;
        mFileName = fileName;
        mBduss = bduss;
        mUid = uid;
        mCategory = category;
        mIsCompressed = isCompressed;
    }

    /**
     * The size of the file as uploaded after compression; 0: it went up as it is.
     */
    public long getCompressedSize() {
        return 0;
    }

    @Override
    protected void transmit() {
        // The callback may be null, so every report below is either guarded by a null check or
        // goes through fail.
        Transmitter.StatusCallback callback = mOptions.getStatusCallback();
        // A network the policy forbids is reported as a pause rather than a failure, and the file
        // is not read.
        if (!mOptions.getWifiSettingPolicy().isAllowed(BaseApplication.getContext())) {
            if (callback != null) {
                callback.onPause();
            }
            return;
        }
        File file = new File(mFilePath);
        // A missing path or a directory fails with ERROR_FILE_NOT_EXIST before onStart, so such a
        // task never reports a start.
        if (!file.isFile()) {
            fail(callback, ERROR_FILE_NOT_EXIST);
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        String md5;
        try {
            // Hashing reads the whole file first. The progress reported during this read is the
            // only progress sent before the final update.
            md5 = md5(file, callback);
        } catch (IOException e) {
            Logger2.w(TAG, "read " + mFilePath, e);
            // Any read error, including a missing MD5 algorithm that md5 rethrows as IOException,
            // is reported as a missing file.
            fail(callback, ERROR_FILE_NOT_EXIST);
            return;
        }
        // null means the transmitter was paused during the read; nothing is sent.
        if (md5 == null) {
            if (callback != null) {
                callback.onPause();
            }
            return;
        }
        try {
            new CreateRequest(mBduss, mUid).uploadContent(mRemoteUrl, file);
            new CreateRequest(mBduss, mUid).create(mRemoteUrl, file.length(), md5, mCategory, mIsCompressed);
        } catch (RemoteException e) {
            Logger2.w(TAG, "create " + mRemoteUrl + " (" + mFileName + ")", e);
            // A RemoteException whose error code is -10 becomes ERROR_NO_SPACE; any other
            // RemoteException becomes ERROR_SERVER. Every other exception is reported as
            // ERROR_NETWORK.
            fail(callback, e.getErrorCode() == -10 ? ERROR_NO_SPACE : ERROR_SERVER);
            return;
        } catch (Exception e) {
            Logger2.w(TAG, "create " + mRemoteUrl + " (" + mFileName + ")", e);
            fail(callback, ERROR_NETWORK);
            return;
        }
        if (callback != null) {
            // Reports the full length once more, so the task ends at the whole size before
            // onSuccess.
            callback.onUpdate(file.length(), mOptions.getRateCalculator().calculate(file.length()));
            callback.onSuccess();
        }
    }

    /**
     * With no callback, the failure goes unreported.
     */
    private static void fail(Transmitter.StatusCallback callback, int errorCode) {
        if (callback != null) {
            callback.onFailed(errorCode);
        }
    }

    /** The file's md5, or null when paused while reading. */
    private String md5(File file, Transmitter.StatusCallback callback) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            // Reads 64 KiB at a time. Pause is checked after each read and before that chunk is
            // hashed, so a pause takes effect within one chunk.
            byte[] buffer = new byte[64 * 1024];
            long offset = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (isPaused()) {
                    return null;
                }
                digest.update(buffer, 0, n);
                offset += n;
                if (callback != null) {
                    // offset is cumulative: for a file over 128 KiB it reports 65536, then 131072,
                    // and so on.
                    callback.onUpdate(offset, mOptions.getRateCalculator().calculate(offset));
                }
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Two lowercase hex digits per byte give 32 characters for the 16-byte digest; for
            // example, byte 10 becomes "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** api/create of a file whose content is known by its md5. */
    private static final class CreateRequest extends BaseNetworkRequest {
        CreateRequest(String bduss, String uid) {
            super(bduss, uid);
        }

        /**
         * Sends a POST to "create" under NetworkConfig's base URL. It describes the file only by
         * path, size and its md5; transmit calls it after uploadContent.
         */
        void create(String path, long size, String md5, int category, boolean compressed) throws Exception {
            RequestParams params = new RequestParams();
            params.add("path", path);
            params.add("size", String.valueOf(size));
            params.add("isdir", "0");
            // A JSON array that holds only the whole-file md5.
            params.add("block_list", "[\"" + md5 + "\"]");
            params.add("category", String.valueOf(category));
            params.add("ondup", "newcopy");
            if (compressed) {
                params.add("compress", "1");
            }
            // The value execute returns is not used, so transmit learns of a failure only through
            // an exception.
            new NetworkClient<Object>().execute(buildPostRequest(NetworkConfig.getBaseUrl() + "create", params),
                    new ResultIgnoringParser());
        }
    }
}
