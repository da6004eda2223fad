package com.baidu.netdisk.cloudp2p.pollingdelay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * Polls the server for new messages while the app is in front: every few seconds while the share
 * tab shows (mode 2), less often elsewhere (mode 3). Each start replaces the previous polling.
 */
public class CloudP2PMsgPolllingDelayHelper {

    private static final String TAG = "CloudP2PMsgPolllingDelayHelper";

    /** polling while the share tab (the conversation list) shows */
    private static final int MODE_SHARE_TAB = 2;

    private static final long SHARE_TAB_DELAY = 10 * 1000L;

    private static final long DEFAULT_DELAY = 60 * 1000L;

    private static volatile CloudP2PMsgPolllingDelayHelper sHelper;

    private final Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mDelay = DEFAULT_DELAY;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (AccountUtils.getInstance().isLogin()) {
                CloudP2PGroupService.syncAllMessages(mContext, null, false, "polling");
            }
            mHandler.postDelayed(this, mDelay);
        }
    };

    private CloudP2PMsgPolllingDelayHelper(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static CloudP2PMsgPolllingDelayHelper getHelper(Context context) {
        if (sHelper == null) {
            synchronized (CloudP2PMsgPolllingDelayHelper.class) {
                if (sHelper == null) {
                    sHelper = new CloudP2PMsgPolllingDelayHelper(context);
                }
            }
        }
        return sHelper;
    }

    public static CloudP2PMsgPolllingDelayHelper getInstance(Context context) {
        return getHelper(context);
    }

    /**
     * (Re)starts polling in the given mode; the first poll comes after one period.
     */
    public void start(int mode) {
        mDelay = mode == MODE_SHARE_TAB ? SHARE_TAB_DELAY : DEFAULT_DELAY;
        Logger2.d(TAG, "start polling mode " + mode + " every " + mDelay + " ms");
        mHandler.removeCallbacks(mPoll);
        mHandler.postDelayed(mPoll, mDelay);
    }
}
