/*
 * Turns each cloud file request into a service intent and later into a job. A static starter first
 * checks the network, then builds an intent with the current account, the receiver, this service's
 * type and an action, and sends it only if the intent has a component. onHandleIntent drops any
 * intent whose BDUSS is not the current account's, then picks a job by action: reads go to the
 * scheduler's addJob, and diffs and file-changing operations go to addSerialJob. The sRunning set
 * is shared by every instance and job and records which actions are running; a diff is refused
 * while one is marked. Instances built without a scheduler share one static scheduler that is
 * started once.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cloud file service: the static starters send the file list's requests (list, diff, search,
 * delete, move, copy, collect, folder property, quota) as service intents of type
 * {@link #SERVICE_TYPE}; NetdiskService hands them to an instance's onHandleIntent, which runs
 * each as a job and reports to the request's receiver. An instance got from
 * getService("cloud_file_service") also refreshes the list and reads the cached root list.
 */
public class CloudFileService implements ISchedulerService {

    private static final String TAG = "CloudFileService";

    /** The EXTRA_SERVICE_TYPE of this service's intents. */
    public static final int SERVICE_TYPE = 1;

    /**
     * Each action names one kind of request. onHandleIntent matches on these strings, so a starter
     * and its dispatch branch must use the same constant. ACTION_FULL_DIFF shares the DiffJob
     * branch with ACTION_DIFF.
     */
    static final String ACTION_LIST_DIRECTORY = "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST";
    static final String ACTION_DELETE = "com.baidu.netdisk.ACTION_DELETE";
    static final String ACTION_DIFF = "com.baidu.netdisk.cloudfile.ACTION_DIFF";
    static final String ACTION_FULL_DIFF = "com.baidu.netdisk.cloudfile.ACTION_FULL_DIFF";
    static final String ACTION_MOVE = "com.baidu.netdisk.cloudfile.ACTION_MOVE";
    static final String ACTION_COPY = "com.baidu.netdisk.cloudfile.ACTION_COPY";
    static final String ACTION_SEARCH = "com.baidu.netdisk.cloudfile.ACTION_SEARCH";
    static final String ACTION_QUOTA = "com.baidu.netdisk.cloudfile.ACTION_QUOTA";
    static final String ACTION_QUOTA_OVERRUN = "com.baidu.netdisk.cloudfile.ACTION_QUOTA_OVERRUN";
    static final String ACTION_COLLECTION = "com.baidu.netdisk.cloudfile.ACTION_COLLECTION";
    static final String ACTION_FOLDER_PROPERTY = "com.baidu.netdisk.cloudfile.ACTION_FOLDER_PROPERTY";
    static final String ACTION_FILE_INFO = "com.baidu.netdisk.cloudfile.ACTION_FILE_INFO";
    static final String ACTION_RENAME = "com.baidu.netdisk.cloudfile.ACTION_RENAME";
    static final String ACTION_CREATE_FOLDER = "com.baidu.netdisk.cloudfile.ACTION_CREATE_FOLDER";
    static final String ACTION_RECYCLE_BIN = "com.baidu.netdisk.cloudfile.ACTION_RECYCLE_BIN";

    static final String ACTION_FILE_MANAGER_PROGRESS = "com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS";
    static final String EXTRA_FILE_MANAGER_RESULT = "extra_file_manager_result";
    static final String EXTRA_FILE_MANAGER_NUMBERS = "extra_file_manager_numbers";

    /**
     * EXTRA_RESULT is the Bundle key a refusal puts ACTION_DIFF under, and isRefreshing reads it
     * back. EXTRA_ERROR carries the code getFileInfo sends when it cannot parse the id.
     */
    static final String EXTRA_RESULT = "com.baidu.netdisk.RESULT";
    static final String EXTRA_ERROR = "com.baidu.netdisk.ERROR";
    /**
     * Keys of the extras that carry a request's arguments from a starter to onHandleIntent;
     * onHandleIntent reads the account and receiver of every request under the BDUSS, UID and
     * RESULT_RECEIVER keys.
     */
    private static final String EXTRA_SERVICE_TYPE = "com.baidu.netdisk.EXTRA_SERVICE_TYPE";
    private static final String EXTRA_BDUSS = "com.baidu.netdisk.extra.BDUSS";
    private static final String EXTRA_UID = "com.baidu.netdisk.extra.UID";
    private static final String EXTRA_RECEIVER = "com.baidu.netdisk.extra.RESULT_RECEIVER";
    private static final String EXTRA_PATH = "com.baidu.netdisk.extra.PATH";
    private static final String EXTRA_PATHS = "com.baidu.netdisk.extra.PATHS";
    private static final String EXTRA_FILES = "com.baidu.netdisk.extra.FILES";
    private static final String EXTRA_DEST = "com.baidu.netdisk.extra.DEST";
    private static final String EXTRA_TYPE = "com.baidu.netdisk.extra.TYPE";
    private static final String EXTRA_KEY = "com.baidu.netdisk.extra.KEY";
    private static final String EXTRA_IDS = "com.baidu.netdisk.extra.IDS";
    private static final String EXTRA_OPERATION = "com.baidu.netdisk.extra.OPERATION";
    private static final String EXTRA_PROPERTY = "com.baidu.netdisk.extra.PROPERTY";
    private static final String EXTRA_FID = "com.baidu.netdisk.extra.FID";
    private static final String EXTRA_NAME = "com.baidu.netdisk.extra.NAME";
    private static final String EXTRA_START = "com.baidu.netdisk.extra.START";

    /** The number of recycle bin files a listing returned. */
    public static final String EXTRA_RECYCLE_BIN_COUNT = RecycleBinJob.EXTRA_COUNT;

    /** The actions whose jobs are running now. */
    private static final Set<String> sRunning = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The fallback scheduler for instances built without one; defaultScheduler creates and starts
     * it once, on first use.
     */
    private static JobScheduler2 sScheduler;

    private final Context mContext;

    /**
     * Runs this instance's jobs. Listing, search, quota and file info go through addJob; diffs,
     * deletes, moves, copies, collections, properties, renames, folder creation and recycle bin
     * work go through addSerialJob.
     */
    private final JobScheduler2 mScheduler;

    public CloudFileService(Context context) {
        this(null, context);
    }

    /**
     * The instance NetdiskService routes this service's intents to, running their jobs on its
     * scheduler.
     */
    public CloudFileService(JobScheduler2 scheduler, Context context) {
        // Keeps the application context when there is one, so a long-lived instance does not hold
        // an Activity; if getApplicationContext returns null, the given context is kept.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mScheduler = scheduler == null ? defaultScheduler() : scheduler;
    }

    /**
     * synchronized so that instances created at the same time on different threads start only one
     * scheduler.
     */
    private static synchronized JobScheduler2 defaultScheduler() {
        if (sScheduler == null) {
            sScheduler = new JobScheduler2();
            sScheduler.start();
        }
        return sScheduler;
    }

    /**
     * CloudFileJob calls this around each run. The entry is kept per action, not per job, so when
     * two jobs of one action overlap, the first to finish removes it.
     */
    static void setRunning(String action, boolean running) {
        if (running) {
            sRunning.add(action);
        } else {
            sRunning.remove(action);
        }
    }

    /**
     * Reads the synchronized set, so any thread may call it, but the answer can change as soon as
     * it returns.
     */
    static boolean isRunning(String action) {
        return sRunning.contains(action);
    }

    /**
     * While the file list is being refreshed, file operations wait: the receiver gets a failure
     * whose RESULT names the refresh. Returns true when the operation was refused.
     */
    static boolean refuseWhileRefreshing(ResultReceiver receiver) {
        // When no diff is marked running this returns false at once and the caller goes on.
        if (!isRunning(ACTION_DIFF)) {
            return false;
        }
        // With a null receiver the operation is still refused and true is returned; nobody hears
        // of it.
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_RESULT, ACTION_DIFF);
            // 2 is the same failure code CloudFileJob sends, so a receiver handles a refusal like
            // a failed job and tells it apart by RESULT.
            receiver.send(2, bundle);
        }
        return true;
    }

    // ---- results

    /** Whether a RESULT names a refresh of the file list (the operation was refused for it). */
    public static boolean isRefreshing(String result) {
        // Matches the RESULT a refusal sends. For example, a failure Bundle whose RESULT is
        // ACTION_DIFF gives true. A null result gives false because equals is called on the
        // constant.
        return ACTION_DIFF.equals(result);
    }

    /**
     * Same test as isRefreshing.
     */
    public static boolean isRefreshingResult(String result) {
        return isRefreshing(result);
    }

    public static boolean isResultSuccess(String result) {
        return isRefreshing(result);
    }

    /** Whether a RESULT names a delete that is still running. */
    public static boolean isDeletingResult(String result) {
        // Compares with ACTION_DELETE; a null result gives false.
        return ACTION_DELETE.equals(result);
    }

    // ---- starters

    private static Intent intent(Context context, ResultReceiver receiver, String action) {
        // The account is read when the request is built. onHandleIntent compares it again with the
        // account current at handling time, so an account switch in between drops the request.
        AccountUtils account = AccountUtils.getInstance();
        Intent intent = BaseServiceHelper.createServiceIntent(context, account.getBduss(), account.getUid(), receiver);
        if (intent == null) {
            // no service to send it to: the intent goes nowhere (see start)
            intent = new Intent();
        }
        // The service type routes the intent to this service, and the action picks the branch in
        // onHandleIntent.
        return intent.putExtra(EXTRA_SERVICE_TYPE, SERVICE_TYPE).setAction(action);
    }

    private static void start(Context context, Intent intent) {
        // An intent without a component is dropped here without telling the receiver.
        if (intent.getComponent() != null) {
            BaseServiceHelper.startServiceCompat(context, intent);
        }
    }

    /**
     * Lists a folder from the server into the local table; force is given by callers that need the
     * server's answer even when the table is complete.
     */
    public static void listDirectory(Context context, ResultReceiver receiver, String path, boolean force) {
        // Every starter begins with this check. When it returns false, no intent is built or sent.
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // The path reaches ListDirectoryJob through EXTRA_PATH.
        start(context, intent(context, receiver, ACTION_LIST_DIRECTORY).putExtra(EXTRA_PATH, path));
    }

    /**
     * Same request as listDirectory.
     */
    public static void syncFileList(Context context, ResultReceiver receiver, String path, boolean force) {
        listDirectory(context, receiver, path, force);
    }

    /**
     * Same request as listDirectory.
     */
    public static void getFileList(Context context, ResultReceiver receiver, String path, boolean force) {
        listDirectory(context, receiver, path, force);
    }

    /**
     * A category lists from the whole local table, so the table is brought up to date.
     */
    public static void listCategory(Context context, ResultReceiver receiver, int category) {
        startQuickDiff(context, receiver);
    }

    /**
     * A full diff and a quick diff share one dispatch branch. onHandleIntent tells them apart by
     * the action and refuses either while a diff is marked running.
     */
    public static void startFullDiff(Context context, ResultReceiver receiver) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_FULL_DIFF));
    }

    public static void startQuickDiff(Context context, ResultReceiver receiver) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_DIFF));
    }

    /**
     * refresh, refreshCloudFiles and refreshFileList all send the same quick diff.
     */
    public static void refresh(Context context, ResultReceiver receiver) {
        startQuickDiff(context, receiver);
    }

    public static void refreshCloudFiles(Context context, ResultReceiver receiver) {
        startQuickDiff(context, receiver);
    }

    public static void refreshFileList(Context context, ResultReceiver receiver) {
        startQuickDiff(context, receiver);
    }

    public static void deleteFiles(Context context, ResultReceiver receiver, ArrayList<String> paths,
                                   String currentPath, int from, int type) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // For a delete, onHandleIntent reads only EXTRA_PATHS and hands the paths to
        // DeleteFilesJob.
        start(context, intent(context, receiver, ACTION_DELETE).putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_PATH, currentPath));
    }

    public static void deleteFiles(Context context, ResultReceiver receiver, ArrayList<String> paths) {
        // Fills in the file list defaults: source 1 and type 0.
        deleteFiles(context, receiver, paths, null, CloudFileConstants.DEFAULT_SOURCE, CloudFileConstants.DEFAULT_TYPE);
    }

    public static void startDeleteTask(Context context, ResultReceiver receiver, ArrayList<String> paths,
                                       String currentPath, int source, int type) {
        deleteFiles(context, receiver, paths, currentPath, source, type);
    }

    /**
     * Moves files into dest; type is what a name existing there gets (0 fail).
     */
    public static void moveFiles(Context context, ResultReceiver receiver, ArrayList<MoveCopyFile> files,
                                 String dest, String currentPath, int type, String extra) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // onHandleIntent reads EXTRA_TYPE with 0 as its default and gives dest to the job through
        // setTargetPath.
        start(context, intent(context, receiver, ACTION_MOVE).putParcelableArrayListExtra(EXTRA_FILES, files)
                .putExtra(EXTRA_DEST, dest).putExtra(EXTRA_PATH, currentPath).putExtra(EXTRA_TYPE, type));
    }

    /**
     * Copies files into dest; a name existing there gets a new one.
     */
    public static void copyFiles(Context context, ResultReceiver receiver, ArrayList<MoveCopyFile> files,
                                 String dest, String currentPath, int from) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // A copy always sends FileManagerApi.ONDUP_NEWCOPY as its type, and onHandleIntent passes
        // that type to CopyJob.
        start(context, intent(context, receiver, ACTION_COPY).putParcelableArrayListExtra(EXTRA_FILES, files)
                .putExtra(EXTRA_DEST, dest).putExtra(EXTRA_PATH, currentPath)
                .putExtra(EXTRA_TYPE, com.baidu.netdisk.cloudfile.io.FileManagerApi.ONDUP_NEWCOPY));
    }

    /**
     * Searches the drive; the results fill the search result list.
     */
    public static void search(Context context, ResultReceiver receiver, String key, int searchType) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_SEARCH).putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_TYPE, searchType));
    }

    /**
     * Same request as search.
     */
    public static void searchFiles(Context context, ResultReceiver receiver, String key, int type) {
        search(context, receiver, key, type);
    }

    public static void queryQuota(Context context, ResultReceiver receiver) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // A quota request carries nothing beyond the account and receiver.
        start(context, intent(context, receiver, ACTION_QUOTA));
    }

    public static void getQuotaOverrunInfo(Context context, ResultReceiver receiver) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_QUOTA_OVERRUN));
    }

    /**
     * Shared by the collection starters. operation picks CollectionJob's mode, and ids is JSON
     * array text that onHandleIntent parses back with CollectionJob.parseIds.
     */
    private static void collection(Context context, ResultReceiver receiver, int operation, String ids) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_COLLECTION).putExtra(EXTRA_OPERATION, operation)
                .putExtra(EXTRA_IDS, ids));
    }

    public static void collectFile(Context context, ResultReceiver receiver, long id) {
        // Wraps a single id as a JSON array; for example, id 42 gives "[42]", the form parseIds
        // reads.
        collection(context, receiver, CollectionJob.ADD, "[" + id + "]");
    }

    public static void addCollection(Context context, ResultReceiver receiver, long id) {
        collectFile(context, receiver, id);
    }

    /**
     * ids: a JSON array of file ids, such as "[12,34]".
     */
    public static void cancelCollect(Context context, ResultReceiver receiver, String ids) {
        collection(context, receiver, CollectionJob.REMOVE, ids);
    }

    public static void cancelCollection(Context context, ResultReceiver receiver, String ids) {
        cancelCollect(context, receiver, ids);
    }

    /**
     * Reads the collection from the server again (after files moved).
     */
    public static void syncCollection(Context context, ResultReceiver receiver, String ids) {
        // Sends ids as given; the SYNC operation is also what onHandleIntent falls back to when
        // the operation extra is missing.
        collection(context, receiver, CollectionJob.SYNC, ids);
    }

    public static void setFolderProperty(Context context, ArrayList<String> paths, int property,
                                         ResultReceiver receiver) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // Both this path-list form and the single-fid form use ACTION_FOLDER_PROPERTY. Here no
        // EXTRA_FID is sent, so the job gets the paths and null ids.
        start(context, intent(context, receiver, ACTION_FOLDER_PROPERTY).putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_PROPERTY, property));
    }

    public static void setSingleFolderProperty(Context context, ResultReceiver receiver, DirectoryAttribute attribute) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // Sends only the folder's fid and property; with no paths extra, the job gets null paths
        // and a one-element id list.
        start(context, intent(context, receiver, ACTION_FOLDER_PROPERTY).putExtra(EXTRA_FID, attribute.fid)
                .putExtra(EXTRA_PROPERTY, attribute.property));
    }

    /**
     * Fetches the meta of a folder (by its id) into the local table.
     */
    public static void fetchDirectoryInfo(Context context, ResultReceiver receiver, long fid, boolean isShared,
                                          long shareRootFid, long ownerUk) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // Only fid is sent; if the extra is missing, onHandleIntent reads it as 0.
        start(context, intent(context, receiver, ACTION_FILE_INFO).putExtra(EXTRA_FID, fid));
    }

    /**
     * Renames the file at path; the result carries rename_oldPath, rename_newPath and
     * rename_newFileName.
     */
    public static void renameFile(Context context, ResultReceiver receiver, String path, String newName) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_RENAME).putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_NAME, newName));
    }

    /**
     * Makes the folder at path (a taken name gets a new one); the folder comes back in RESULT.
     */
    public static void createFolder(Context context, ResultReceiver receiver, String path) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        start(context, intent(context, receiver, ACTION_CREATE_FOLDER).putExtra(EXTRA_PATH, path));
    }

    private static void recycleBin(Context context, ResultReceiver receiver, int operation, int start,
                                   ArrayList<Long> ids) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // start is 0 for every operation except LIST, which pages from it.
        Intent intent = intent(context, receiver, ACTION_RECYCLE_BIN).putExtra(EXTRA_OPERATION, operation)
                .putExtra(EXTRA_START, start);
        if (ids != null) {
            // The ids travel as List.toString text, for example "[3, 4]", which onHandleIntent
            // passes to CollectionJob.parseIds. LIST and CLEAR send no ids, so parseIds gets null.
            intent.putExtra(EXTRA_IDS, ids.toString());
        }
        start(context, intent);
    }

    /**
     * Lists the recycle bin from start (0: from the newest, replacing the stored list).
     */
    public static void listRecycleBin(Context context, ResultReceiver receiver, int start) {
        recycleBin(context, receiver, RecycleBinJob.LIST, start, null);
    }

    public static void restoreRecycleBin(Context context, ResultReceiver receiver, ArrayList<Long> ids) {
        recycleBin(context, receiver, RecycleBinJob.RESTORE, 0, ids);
    }

    public static void deleteRecycleBin(Context context, ResultReceiver receiver, ArrayList<Long> ids) {
        recycleBin(context, receiver, RecycleBinJob.DELETE, 0, ids);
    }

    public static void clearRecycleBin(Context context, ResultReceiver receiver) {
        recycleBin(context, receiver, RecycleBinJob.CLEAR, 0, null);
    }

    // ---- instance

    /**
     * Brings the local file table up to date with the server.
     */
    public void refreshFileList() {
        // With no login there is no account to refresh for, so nothing is sent.
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }
        // Passes no receiver, so nobody hears the outcome, but the request still goes through the
        // static starter's network check and intent path.
        refreshFileList(mContext, null);
    }

    /**
     * The root folder's rows as stored (the caller closes the cursor); null before any listing.
     */
    public Cursor getRootListCache() {
        // The table is keyed by account, so without a BDUSS there is nothing to query.
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return null;
        }
        // Queries the rows under "/" for the current account with the contract's projection; the
        // last argument is the sort order built by CloudFileCursorBuilder.
        return mContext.getContentResolver().query(CloudFileContract.CloudFileUris2.buildDirectoryUri("/", bduss),
                CloudFileContract.Query.PROJECTION, null, null,
                new com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder().build());
    }

    /**
     * Fetches the meta of one file by its id; the CloudFile comes back in RESULT.
     */
    public void getFileInfo(String fsid, ResultReceiver receiver) {
        long fid;
        try {
            // fsid must be a decimal long. For example, "123" gives 123, while "" or "12a" fails,
            // and the receiver then gets failure 2 with EXTRA_ERROR set.
            fid = Long.parseLong(fsid);
        } catch (NumberFormatException e) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ERROR, -9);
            if (receiver != null) {
                receiver.send(2, bundle);
            }
            return;
        }
        // Unlike the starters, this skips the intent, the network check and the account
        // comparison, and queues the job straight on this instance's scheduler with a request
        // built from only the context and receiver.
        mScheduler.addJob(new FileInfoJob(new ServiceRequest(mContext, receiver), fid));
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        String action = intent.getAction();
        String bduss = intent.getStringExtra(EXTRA_BDUSS);
        String uid = intent.getStringExtra(EXTRA_UID);
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // A request made under another account than the current one is dropped.
        if (bduss == null || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d(TAG, action + " cancel");
            return;
        }
        // Every job of this intent is built on this request, so it reports to the intent's
        // receiver under the intent's account.
        ServiceRequest request = new ServiceRequest(context, receiver, uid, bduss);
        if (ACTION_LIST_DIRECTORY.equals(action)) {
            mScheduler.addJob(new ListDirectoryJob(request, intent.getStringExtra(EXTRA_PATH)));
        } else if (ACTION_DIFF.equals(action) || ACTION_FULL_DIFF.equals(action)) {
            // The check runs at dispatch, and a job is marked only once it starts executing, so a
            // diff that is queued but not yet started is not seen here.
            if (isRunning(ACTION_DIFF)) {
                refuseWhileRefreshing(receiver);
                return;
            }
            // true selects the full diff; a quick diff passes false.
            mScheduler.addSerialJob(new DiffJob(request, ACTION_FULL_DIFF.equals(action)));
        } else if (ACTION_DELETE.equals(action)) {
            mScheduler.addSerialJob(new DeleteFilesJob(request, intent.getStringArrayListExtra(EXTRA_PATHS)));
        } else if (ACTION_MOVE.equals(action) || ACTION_COPY.equals(action)) {
            ArrayList<MoveCopyFile> files = intent.getParcelableArrayListExtra(EXTRA_FILES);
            // A missing type reads as 0.
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            // A copy becomes a CopyJob; a move becomes a plain MoveCopyJob built with a trailing
            // 0.
            MoveCopyJob job = ACTION_COPY.equals(action) ? new CopyJob(request, files, bduss, uid, type)
                    : new MoveCopyJob(request, files, bduss, uid, type, 0);
            // The destination is set after construction but before the job is queued, so it is in
            // place when the job runs.
            job.setTargetPath(intent.getStringExtra(EXTRA_DEST));
            mScheduler.addSerialJob(job);
        } else if (ACTION_SEARCH.equals(action)) {
            mScheduler.addJob(new SearchJob(request, intent.getStringExtra(EXTRA_KEY)));
        } else if (ACTION_QUOTA.equals(action)) {
            mScheduler.addJob(new QuotaJob(request));
        } else if (ACTION_QUOTA_OVERRUN.equals(action)) {
            mScheduler.addJob(new QuotaOverrunJob(request));
        } else if (ACTION_COLLECTION.equals(action)) {
            // A missing operation falls back to SYNC, and parseIds turns the id text back into
            // ids.
            mScheduler.addSerialJob(new CollectionJob(request, intent.getIntExtra(EXTRA_OPERATION, CollectionJob.SYNC),
                    CollectionJob.parseIds(intent.getStringExtra(EXTRA_IDS))));
        } else if (ACTION_FOLDER_PROPERTY.equals(action)) {
            // ids stays null for a path-based request; a single fid becomes a one-element list.
            List<Long> ids = null;
            if (intent.hasExtra(EXTRA_FID)) {
                // The 0 default is never used, because hasExtra was just checked.
                ids = Collections.singletonList(intent.getLongExtra(EXTRA_FID, 0));
            }
            mScheduler.addSerialJob(new FolderPropertyJob(request, intent.getStringArrayListExtra(EXTRA_PATHS), ids,
                    intent.getIntExtra(EXTRA_PROPERTY, 0)));
        } else if (ACTION_RENAME.equals(action)) {
            mScheduler.addSerialJob(new RenameJob(request, intent.getStringExtra(EXTRA_PATH),
                    intent.getStringExtra(EXTRA_NAME)));
        } else if (ACTION_CREATE_FOLDER.equals(action)) {
            mScheduler.addSerialJob(new CreateFolderJob(request, intent.getStringExtra(EXTRA_PATH)));
        } else if (ACTION_RECYCLE_BIN.equals(action)) {
            // Recycle bin ids also travel as text and are parsed with CollectionJob.parseIds. A
            // missing operation defaults to LIST and a missing start to 0.
            mScheduler.addSerialJob(new RecycleBinJob(request, intent.getIntExtra(EXTRA_OPERATION, RecycleBinJob.LIST),
                    intent.getIntExtra(EXTRA_START, 0), CollectionJob.parseIds(intent.getStringExtra(EXTRA_IDS))));
        } else if (ACTION_FILE_INFO.equals(action)) {
            // A missing fid reads as 0.
            mScheduler.addJob(new FileInfoJob(request, intent.getLongExtra(EXTRA_FID, 0)));
        } else {
            // An action outside this list throws instead of being dropped quietly the way a
            // request for another account is.
            throw new IllegalArgumentException(action + " unhandled");
        }
    }
}
