package com.baidu.netdisk.transfer.task.upload.processor;

import com.baidu.netdisk.ui.transfer.UploadProgressListener;

/**
 * Stands for the account of an upload and who hears of each file's end.
 */
public class UploadProcessorFactory {

    public final String mBduss;

    public final String mUid;

    private final UploadProgressListener mListener;

    public UploadProcessorFactory(String bduss, String uid, UploadProgressListener listener) {
        mBduss = bduss;
        mUid = uid;
        mListener = listener;
    }

    /**
     * A file's upload ended: remotePath is where it went, null if it failed.
     */
    public void onUploaded(String localPath, String remotePath) {
        if (mListener != null) {
            mListener.onUploadFinished(localPath, remotePath);
        }
    }
}
