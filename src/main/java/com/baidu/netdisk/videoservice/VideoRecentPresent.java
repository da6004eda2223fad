/*
 * Requests the recent-video list for the current account through VideoRecentServiceImpl and
 * receives the outcome on a BaseResultReceiver bound to a main-looper Handler. The receiver adds
 * no handling of its own: success goes to the base class and onFailed returns false.
 */
package com.baidu.netdisk.videoservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.videoservice.service.IVideoRecent;
import com.baidu.netdisk.videoservice.service.VideoRecentServiceImpl;

/**
 * recent video present
 */
public class VideoRecentPresent {

    private Context mContext;

    private IVideoRecent recentService;

    /**
     * Created once in the constructor, so every requestRecentList call reports to the same
     * receiver.
     */
    private final VideoRecentListResult listResult;

    public VideoRecentPresent(@NonNull Context context) {
        mContext = context;
        recentService = new VideoRecentServiceImpl();

        // The handler given to the receiver is bound to the main looper.
        listResult = new VideoRecentListResult(this, new Handler(Looper.getMainLooper()));
    }

    public void requestRecentList(){
        // The account token and uid are read at call time, so each request uses whichever account
        // is current then.
        recentService.load(mContext, listResult, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * Being static, the receiver holds no hidden reference to the outer class; the present object
     * is passed to the base constructor instead.
     */
    private static class VideoRecentListResult extends BaseResultReceiver<VideoRecentPresent> {
        private VideoRecentListResult(@NonNull VideoRecentPresent present, @NonNull Handler handler) {
            super(present, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull VideoRecentPresent present, @Nullable Bundle resultData) {
            super.onSuccess(present, resultData);
        }

        @Override
        protected boolean onFailed(@NonNull VideoRecentPresent present, @NonNull ErrorType errorType, int errorCode, @NonNull Bundle resultData) {
            return false;
        }
    }
}
