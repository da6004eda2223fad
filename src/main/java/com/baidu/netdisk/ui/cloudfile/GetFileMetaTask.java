package com.baidu.netdisk.ui.cloudfile;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.service.ServiceTask;

import java.util.List;

/**
 * Looks up the IShareDirectory service and, once it resolves, requests file meta for the given
 * paths. The lookup starts as soon as the task is constructed.
 */
public class GetFileMetaTask extends ServiceTask {
    private final ResultReceiver mReceiver;
    private final List<String> mPaths;
    private final String mBduss;
    private final String mUid;

    /**
     * Receives the resolved share directory service and issues the file meta request.
     *
     * @param responseData the IShareDirectory implementation
     */
    @Override
    public void execute(@NonNull Object responseData) {
        // super is given IShareDirectory's simple name, so the response is expected to be that
        // type. Any other type fails this cast.
        IShareDirectory shareDirectory = (IShareDirectory) responseData;
        requestFileMeta(shareDirectory);
    }

    public GetFileMetaTask(@NonNull Context context, @NonNull List<String> paths, @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid) {
        super(IShareDirectory.class.getSimpleName(), context);
        mPaths = paths;
        mReceiver = receiver;
        mBduss = bduss;
        mUid = uid;
        // dispatch() is the last step so every field is set before a result can arrive.
        dispatch();
    }


    public void requestFileMeta(@NonNull IShareDirectory shareDirectory) {
        shareDirectory.getFileMeta(mContext, mPaths, mReceiver, mBduss, mUid);
    }
}
