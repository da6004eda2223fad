/*
 * Checks each intent against the current account, wraps its extras in a ServiceRequest and queues
 * one of three job types on the JobScheduler2. Acceptance is queued as a serial job and the
 * listings as ordinary jobs. Both list jobs rewrite server paths through row, so every stored path
 * lies under ROOT_PATH followed by the owner's uk. They then pass the rows to
 * CloudFileStore.replaceChildRows for the folder they list. The sub-folder job brackets its server
 * calls with ShareDirectoryHelper's refreshing flag, keyed by the local fid of the share's root.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v4.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.ShareDirectoryApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;
import com.baidu.netdisk.cloudfile.io.model.ShareDirectoryListResponse;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared-folder service (EXTRA_SERVICE_TYPE 25, the intents of ShareDirectoryCaller): lists
 * the folders shared with this user into "/&lt;share&gt;", a shared folder's files into
 * "/&lt;share&gt;/OWNER_UK/NAME/...", and accepts an invite. Each request runs as a job that
 * tells its receiver 1 (success) or 2 (failure, with the server's errno).
 */
public class ShareDirectoryService implements ISchedulerService {

    private static final String TAG = "ShareDirectoryService";

    public static final int SERVICE_TYPE = 25;

    static final String ACTION_LIST_ROOT = "com.baidu.netdisk.share_directory.ACTION_LIST_ROOT";
    static final String ACTION_LIST_SUB_DIRECTORY = "com.baidu.netdisk.share_directory.ACTION_LIST_SUB_DIRECTORY";
    static final String ACTION_DIFF_SUB_DIRECTORY = "com.baidu.netdisk.share_directory.ACTION_DIFF_SUB_DIRECTORY";
    static final String ACTION_ACCEPT = "com.baidu.netdisk.share_directory.ACCEPT_SHARE_DIRECTORY";

    private static final String EXTRA_BDUSS = "com.baidu.netdisk.extra.BDUSS";
    private static final String EXTRA_UID = "com.baidu.netdisk.extra.UID";
    private static final String EXTRA_RECEIVER = "com.baidu.netdisk.extra.RESULT_RECEIVER";
    private static final String EXTRA_FILE_NAME = "com.baidu.netdisk.EXTRA_FILE_NAME";
    private static final String EXTRA_IS_NOT_FORCE_REFRESH = "com.baidu.netdisk.EXTRA_IS_NOT_FORCE_REFRESH";
    private static final String EXTRA_PATH = "com.baidu.netdisk.extra.PATH";
    private static final String EXTRA_FID = "com.baidu.netdisk.extra.FID";
    private static final String EXTRA_UK = "com.baidu.netdisk.extra.UK";
    private static final String EXTRA_INVITOR_UK = "com.baidu.netdisk.extra.INVITOR_UK";
    private static final String EXTRA_TIME = "com.baidu.netdisk.extra.TIME";
    private static final String EXTRA_SIGN = "com.baidu.netdisk.extra.SIGN";
    private static final String EXTRA_RELATION = "com.baidu.netdisk.extra.RELATION";

    /**
     * Entries asked per list call. If every page comes back full, a folder of 2500 files is read
     * at offsets 0, 1000 and 2000.
     */
    private static final int PAGE = 1000;

    private final JobScheduler2 mScheduler;

    public ShareDirectoryService(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        String action = intent.getAction();
        String bduss = intent.getStringExtra(EXTRA_BDUSS);
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // A request made under another account than the current one is dropped.
        if (bduss == null || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d(TAG, action + " cancel");
            return;
        }
        // The uid is taken from the intent as it stands; only the bduss is compared with the
        // current account.
        ServiceRequest request = new ServiceRequest(context, receiver, intent.getStringExtra(EXTRA_UID), bduss);
        if (ACTION_LIST_ROOT.equals(action)) {
            mScheduler.addJob(new ListRootJob(request));
        } else if (ACTION_LIST_SUB_DIRECTORY.equals(action)) {
            // A plain listing reads its folder from EXTRA_FILE_NAME and lets the caller ask to
            // skip when a refresh is already running. The final false marks the job as not a diff.
            mScheduler.addJob(new ListSubDirectoryJob(request, intent.getStringExtra(EXTRA_FILE_NAME),
                    intent.getBooleanExtra(EXTRA_IS_NOT_FORCE_REFRESH, false), false));
        } else if (ACTION_DIFF_SUB_DIRECTORY.equals(action)) {
            // A diff reads EXTRA_PATH instead, and with isNotForceRefresh false it never skips a
            // running refresh.
            mScheduler.addJob(new ListSubDirectoryJob(request, intent.getStringExtra(EXTRA_PATH), false, true));
        } else if (ACTION_ACCEPT.equals(action)) {
            // Acceptance goes through addSerialJob rather than addJob. Missing numeric extras
            // arrive as -1 and are passed on as they are.
            mScheduler.addSerialJob(new AcceptJob(request, intent.getLongExtra(EXTRA_FID, -1),
                    intent.getLongExtra(EXTRA_UK, -1), intent.getLongExtra(EXTRA_INVITOR_UK, -1),
                    intent.getLongExtra(EXTRA_TIME, -1), intent.getStringExtra(EXTRA_SIGN),
                    intent.getStringExtra(EXTRA_RELATION)));
        } else {
            // the owner's requests (share, invite link, members, cancel, leave, log) have no screen yet
            Logger2.w(TAG, action + " unhandled");
            if (receiver != null) {
                // An unknown action still gets a reply: code 2 with an empty bundle, so the caller
                // sees a failure instead of no reply at all.
                receiver.send(2, new android.os.Bundle());
            }
        }
    }

    /** The row of a file the server listed, at its place under "/<share>/OWNER_UK". */
    private static ContentValues row(CloudFile file, long ownerUk) {
        // The passed file's path is changed in place, so calling row twice on the same object
        // would add the prefix twice. For example, with ownerUk 42 the server path "/docs" becomes
        // ROOT_PATH + "/42/docs".
        file.path = ShareDirectoryContract.Directories.ROOT_PATH + "/" + ownerUk + file.path;
        ContentValues values = CloudFileStore.values(file);
        values.put("owner_uk", ownerUk);
        return values;
    }

    /** The folders shared with this user become the children of "/<share>". */
    static class ListRootJob extends CloudFileJob {

        ListRootJob(ServiceRequest request) {
            super(ACTION_LIST_ROOT, request);
        }

        @Override
        protected void execute() throws Exception {
            ShareDirectoryListResponse response = new ShareDirectoryApi(mBduss, mUid).listRoot();
            List<ContentValues> rows = new ArrayList<ContentValues>();
            if (response.list != null) {
                for (ShareDirectoryListResponse.ShareDirectory directory : response.list) {
                    // A ShareDirectory goes through row as a CloudFile, so its path also gets the
                    // owner prefix. parent_path is then set explicitly to ROOT_PATH.
                    ContentValues values = row(directory, directory.ownerUk);
                    values.put("parent_path", ShareDirectoryContract.Directories.ROOT_PATH);
                    values.put("owner_uname", directory.ownerUname);
                    rows.add(values);
                }
            }
            // All root rows are passed in one call, after the whole response has been read. A null
            // list passes an empty list.
            new CloudFileStore(mContext, mBduss).replaceChildRows(ShareDirectoryContract.Directories.ROOT_PATH, rows);
            sendSuccess(null);
        }
    }

    /**
     * Lists a folder of a shared folder from the server. A plain request waits while the shared
     * folder is being refreshed or deleted (the receiver gets 3); a diff marks the folder diffed.
     */
    static class ListSubDirectoryJob extends CloudFileJob {

        private final String mPath;

        private final boolean mIsNotForceRefresh;

        private final boolean mIsDiff;

        ListSubDirectoryJob(ServiceRequest request, String path, boolean isNotForceRefresh, boolean isDiff) {
            super(isDiff ? ACTION_DIFF_SUB_DIRECTORY : ACTION_LIST_SUB_DIRECTORY, request);
            // The path is normalized once here, so parseDirectory, the helper's key and
            // replaceChildRows all receive the same form.
            mPath = ListDirectoryJob.normalize(path);
            mIsNotForceRefresh = isNotForceRefresh;
            mIsDiff = isDiff;
        }

        @Override
        protected void execute() throws Exception {
            // first is used as the owner's uk and second is sent to the server as the folder to
            // list. A path it cannot parse fails at once, without a server call.
            Pair<Long, String> owner = ShareDirectoryContract.Directories.parseDirectory(mPath);
            if (owner == null) {
                sendFailed(null);
                return;
            }
            CloudFileStore store = new CloudFileStore(mContext, mBduss);
            // The helper is keyed by the local fid of the share's root folder, so every sub-folder
            // of one share uses the same key.
            ShareDirectoryHelper helper = new ShareDirectoryHelper(mContext,
                    String.valueOf(store.fidOf(ShareDirectoryContract.Directories.getShareRootPath(mPath))),
                    mBduss, mResultReceiver);
            // When cancelRefreshIfRunning returns true, the job ends without calling sendSuccess
            // or sendFailed itself.
            if (mIsNotForceRefresh && helper.cancelRefreshIfRunning()) {
                return;
            }
            helper.setRefreshing(true);
            // The finally clears the refreshing flag even when a server call or the store write
            // throws; without it the flag would stay set.
            try {
                ShareDirectoryApi api = new ShareDirectoryApi(mBduss, mUid);
                List<ContentValues> rows = new ArrayList<ContentValues>();
                int start = 0;
                while (true) {
                    CloudFileListResponse response = api.list(owner.first, owner.second, start, PAGE);
                    if (response.list != null) {
                        for (CloudFile file : response.list) {
                            rows.add(row(file, owner.first));
                        }
                    }
                    if (response.hasMore != 1 || response.list == null || response.list.isEmpty()) {
                        break;
                    }
                    // The offset advances by the number of entries actually received, not by PAGE,
                    // so a short page does not skip any files.
                    start += response.list.size();
                }
                // No rows are written before the last page has been read.
                store.replaceChildRows(mPath, rows);
            } finally {
                helper.setRefreshing(false);
            }
            if (mIsDiff) {
                // The flag key uses the normalized path, and it is set only after the listing and
                // the store write have succeeded.
                ConfigPreferences.getInstance().putBoolean("diff_result_" + mPath, true);
                ConfigPreferences.getInstance().asyncCommit();
            }
            sendSuccess(null);
        }
    }

    /** Joins a shared folder by its invite. */
    static class AcceptJob extends CloudFileJob {

        private final long mFid;
        private final long mUk;
        private final long mInvitorUk;
        private final long mTime;
        private final String mSign;
        private final String mRelation;

        AcceptJob(ServiceRequest request, long fid, long uk, long invitorUk, long time, String sign,
                  String relation) {
            super(ACTION_ACCEPT, request);
            mFid = fid;
            mUk = uk;
            mInvitorUk = invitorUk;
            mTime = time;
            mSign = sign;
            mRelation = relation;
        }

        @Override
        protected void execute() throws Exception {
            // An exception from accept leaves execute before sendSuccess is reached.
            new ShareDirectoryApi(mBduss, mUid).accept(mFid, mUk, mInvitorUk, mTime, mSign, mRelation);
            sendSuccess(null);
        }
    }
}
