/*
 * Runs smart-device and NAS requests that arrive as intents or as direct calls through
 * ISmartDevice, and turns each one into a job on a single shared JobScheduler2. onHandleIntent
 * first drops the request if its session token no longer matches the logged-in account, or if
 * nobody is logged in. It then reads the extras that belong to the action and calls the matching
 * method, which wraps the arguments and the caller's ResultReceiver into a job. Probationary
 * (trial) requests and listener management are passed on to a NasProbationaryHandler that is built
 * on the same scheduler.
 */
package com.baidu.netdisk.xpan.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.constants.CloudFileCategory;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.transfer.probationary.OnProbationaryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves two roles: an ISchedulerService whose onHandleIntent decodes intents, and an ISmartDevice
 * whose methods can also be called directly with the same arguments. Apart from a few methods that
 * differ, as noted below, every request method only enqueues a job and returns at once.
 */
public class SmartDeviceService implements ISchedulerService, ISmartDevice {
    private static final String TAG = "SmartDeviceService";
    /**
     * Scheduler shared by every request method and by the probationary handler. It is set once in
     * the constructor and never replaced.
     */
    private final JobScheduler2 mScheduler;
    /**
     * Receives the NAS_PROBATIONARY intents and all the probationary listener and command calls.
     * It is built from mScheduler, so its jobs run on the same scheduler as the rest of this
     * service.
     */
    private final NasProbationaryHandler probationary;

    /**
     * The scheduler must be passed in before the handler is built, because the field
     * initialisation order feeds mScheduler into NasProbationaryHandler.
     */
    public SmartDeviceService(JobScheduler2 scheduler) {
        this.mScheduler = scheduler;
        this.probationary = new NasProbationaryHandler(mScheduler);
    }

    @Override
    public void onHandleIntent(Intent intent, Context application) {
        // Session token stamped on the intent by its sender. A null value passes the first check
        // below but is rejected later in the else branch.
        String initialBduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");

        // Drops a request created under a different session, so that it does not run for the
        // account that is logged in now. For example, an intent carrying token A while the account
        // holds token B is cancelled here. Only the action is logged, never the token.
        if (initialBduss != null && !initialBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d(TAG, intent.getAction() + " cancel");
            return;
        }

        // Checked after the token comparison. A request is dropped when nobody is logged in, even
        // if it carries no token at all. Both cancel paths log the same message.
        if (!AccountUtils.getInstance().isLogin()) {
            Logger2.d(TAG, intent.getAction() + " cancel");
            return;
        }

        String action = intent.getAction();

        // 缺少 action 或 BDUSS 时不处理
        if (null != action && initialBduss != null) {

            // Reached only when both the action and the token are non-null, so every handler below
            // gets a non-null duss.
            Logger2.d(TAG, "trace onHandleIntent:" + action);

            // May be null if the sender attached no receiver. The null is passed to the jobs as it
            // is, which matches the @Nullable parameters.
            ResultReceiver resultReceiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
            // Not checked here. A missing UID extra reaches the methods as null, even though their
            // parameters are marked @NonNull.
            String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
            // Declared once for the whole switch. Each case assigns it at most once before its
            // break, which is why each case reads its own DEVICE_ID extra instead of sharing one
            // read.
            final String uuid;

            // Locals declared in one case share the whole switch block's scope, and later cases
            // reuse them (start, numbers, type, taskAction, path, collectionId, startAudio,
            // limitAudio). Deleting or moving the case that declares one of them breaks
            // compilation of the later cases.
            switch (action) {
                case "com.baidu.netdisk.xpan.DIFF_DEVICES":
                    // Defaults to false when the sender leaves the red-tips flag out.
                    boolean isRedTips = intent.getBooleanExtra("com.baidu.netdisk.xpan.extra.IS_RED_TIPS", false);
                    this.diffDevices(application, resultReceiver, initialBduss, uid, isRedTips);
                    break;
                case "com.baidu.netdisk.xpan.UNBIND_DEVICE":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    this.unbindDevice(application, resultReceiver, initialBduss, uid, uuid);
                    break;
                case "com.baidu.netdisk.xpan.RENAME_DEVICE":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    String name = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_NAME");
                    this.renameDevice(application, resultReceiver, initialBduss, uid, uuid, name);
                    break;
                // The playlist method takes the device id and paging values before the receiver
                // and credentials, unlike the other handlers.
                case "com.baidu.netdisk.xpan.GET_DEVICE_PLAYLIST":
                    // Missing START or LIMIT extras become 0 for this action.
                    int startAudio = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    int limitAudio = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    this.getDevicePlaylist(application, uuid, startAudio, limitAudio, resultReceiver, initialBduss, uid);
                    break;
                case "com.baidu.netdisk.xpan.LIST_AUDIO":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    String deviceTypeAudio = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_TYPE");
                    int startListAudio = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    int limitListAudio = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                    this.listAudio(application, resultReceiver, initialBduss, uid, uuid, deviceTypeAudio, startListAudio, limitListAudio);
                    break;
                // This action string has an underscore after "xpan" rather than a dot, so senders
                // must build exactly this string or the request falls into the default branch and
                // throws.
                case "com.baidu.netdisk.xpan_LIST_ALBUM_IMAGES":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    String collectionId = intent.getStringExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ID");
                    int start = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    int numbers = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                    // Passed as the last argument, which listAlbumImages names orderBy.
                    String sortBy = intent.getStringExtra("com.baidu.netdisk.xpan.extra.COLLECTION_SORT_BY");
                    this.listAlbumImages(application, resultReceiver, initialBduss, uid, uuid, collectionId, start, numbers, sortBy);
                    break;
                case "com.baidu.netdisk.xpan.LIST_SELECT_IMAGES":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    String selectCollectionId = intent.getStringExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ID");
                    // This START value is passed into the parameter that listSelectImages calls
                    // pageNumber.
                    int startSelectImages = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    int limitSelectImages = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                    this.listSelectImages(application, resultReceiver, initialBduss, uid, uuid, selectCollectionId, startSelectImages, limitSelectImages);
                    break;
                case "com.baidu.netdisk.xpan.LIST_COLLECTION_FILE_IDS":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    // Reuses the collectionId local declared in the album-images case.
                    collectionId = intent.getStringExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ID");
                    this.listCollectionFileIds(application, resultReceiver, initialBduss, uid, uuid, collectionId);
                    break;
                // 文件管理相关
                case "com.baidu.netdisk.xpan.LIST_NAS_DIRECTORY_FILES":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    String nasPath = intent.getStringExtra("com.baidu.netdisk.xpan.extra.PATH");
                    // Defaults to 0L when no file id is attached. The path and the id are both
                    // forwarded, and neither is checked here.
                    long fsId = intent.getLongExtra("com.baidu.netdisk.xpan.extra.FS_ID", 0L);
                    // start and numbers are the locals declared in the album-images case. Both
                    // default to 0 again here.
                    start = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    numbers = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 0);
                    this.listNasDirectoryFiles(application, resultReceiver, initialBduss, uid, uuid, nasPath, fsId, start, numbers);
                    break;
                case "com.baidu.netdisk.xpan.GET_NAS_QUOTA":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    this.getNasQuota(application, resultReceiver, initialBduss, uid, uuid);
                    break;
                case "com.baidu.netdisk.xpan.LIST_NAS_TASKS":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    // The task type also forms the duplicate-check key inside listNasTasks. With
                    // the default of 0, the key is "ListNASTaskJob0".
                    int type = intent.getIntExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_TYPE", 0);
                    this.listNasTasks(application, resultReceiver, initialBduss, uid, uuid, type);
                    break;
                case "com.baidu.netdisk.xpan.GET_SINFO":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    String path = intent.getStringExtra("com.baidu.netdisk.xpan.extra.PATH");
                    // Defaults to 0 when the sender gives no remote download type.
                    int remoteDownloadType = intent.getIntExtra("com.baidu.netdisk.xpan.extra.REMOTE_DOWNLOAD_TYPE", 0);
                    this.getSinfo(application, resultReceiver, initialBduss, uid, uuid, path, remoteDownloadType);
                    break;
                case "com.baidu.netdisk.xpan.OPERATE_NAS_TASK":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    // Defaults to 0L. The action code is also read with a default of 0, and both
                    // go to the job unchecked.
                    long taskId = intent.getLongExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_ID", 0L);
                    int taskAction = intent.getIntExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_ACTION", 0);
                    this.operateNasTask(application, resultReceiver, initialBduss, uid, uuid, taskId, taskAction);
                    break;
                case "com.baidu.netdisk.xpan.DELETE_NAS_TASKS_BY_TYPE":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    // Reassigns the type and taskAction locals from the earlier NAS task cases.
                    // Here the status and the action each also default to 0.
                    type = intent.getIntExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_TYPE", 0);
                    int status = intent.getIntExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_STATUS", 0);
                    taskAction = intent.getIntExtra("com.baidu.netdisk.xpan.extra.NAS_TASK_ACTION", 0);
                    this.deleteNasTasksByType(application, resultReceiver, initialBduss, uid, uuid, type, status, taskAction);
                    break;
                case "com.baidu.netdisk.xpan.NAS_PROBATIONARY":
                    // Passes the whole intent on without reading any extras. The handler still
                    // runs only after the token, login and non-null checks above.
                    this.probationary.onHandleIntent(intent, application);
                    break;
                case "com.baidu.netdisk.xpan.GET_SMART_CLASSIFICATION_TAG":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    // opType defaults to -1 and pageMode to 1 here, the same defaults that
                    // GET_SMART_CLASSIFICATION_DIR uses.
                    int opType = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", -1);
                    int pageMode = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_PAGE_MODE", 1);
                    String tag = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_TAG");
                    this.getSmartClassificationTag(application, resultReceiver, initialBduss, uid, uuid, opType, pageMode, tag);
                    break;
                case "com.baidu.netdisk.xpan.REPORT_PLINK_QRCODE_STATUS":
                    // Reads the EXTRA_UUID key, not extra.DEVICE_ID. The value becomes the uuid
                    // argument of reportPlinkQrcodeStatus.
                    String uuidString = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_UUID");
                    this.reportPlinkQrcodeStatus(application, resultReceiver, initialBduss, uid, uuidString);
                    break;
                case "com.baidu.netdisk.xpan.DECODE_QRCODE_SCHEME_PATH":
                    // Uses the EXTRA_PATH key, which is a different extra from the extra.PATH key
                    // read for NAS listing and sinfo.
                    String schemePath = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_PATH");
                    this.decodeQrcodeSchemePath(application, resultReceiver, initialBduss, uid, schemePath);
                    break;
                case "com.baidu.netdisk.xpan.GET_SMART_CLASSIFICATION_DIR":
                    int pageOpType = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", -1);
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    // Category defaults to -1000. LIMIT defaults to 200 here, while most other
                    // listing cases default it to 0.
                    int category = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_CATEGORY", -1000);
                    // Reuses the startAudio and limitAudio locals from the playlist case, but with
                    // its own defaults.
                    startAudio = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    limitAudio = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 200);
                    String collectionSortBy = intent.getStringExtra("com.baidu.netdisk.xpan.extra.COLLECTION_SORT_BY");
                    String collectionOrder = intent.getStringExtra("com.baidu.netdisk.xpan.extra.COLLECTION_ORDER_BY");
                    // Reuses the path local from the GET_SINFO case, read here from EXTRA_PATH.
                    // Recursion defaults to 1.
                    path = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_PATH");
                    int recursion = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_RECURSION", 1);
                    int pageModePageOpType = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_PAGE_MODE", 1);
                    String tagPageOpType = intent.getStringExtra("com.baidu.netdisk.xpan.EXTRA_TAG");
                    this.getSmartClassificationDir(application, resultReceiver, initialBduss, uid, pageOpType, uuid, category, startAudio, limitAudio, collectionSortBy, collectionOrder, path, recursion, pageModePageOpType, tagPageOpType);
                    break;
                case "com.baidu.netdisk.xpan.GET_CUSTOMIZE_VIDEOS":
                    uuid = intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID");
                    start = intent.getIntExtra("com.baidu.netdisk.xpan.extra.START", 0);
                    // Defaults the page size to 100 for customised videos.
                    numbers = intent.getIntExtra("com.baidu.netdisk.xpan.extra.LIMIT", 100);
                    this.getCustomizeVideos(application, resultReceiver, initialBduss, uid, uuid, start, numbers);
                    break;
                case "com.baidu.netdisk.xpan.GET_SMART_DU_NORMAL_DIR":
                    // The device id is read inline, so it does not touch the shared uuid local.
                    this.getSmartDuNormalDir(application, resultReceiver, initialBduss, uid, intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID"));
                    break;
                case "com.baidu.netdisk.xpan.GET_SMART_DU_VIP":
                    this.getSmartDuVip(application, resultReceiver, initialBduss, uid, intent.getStringExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID"));
                    break;
                default:
                    // An action that reaches this point has passed the session checks but is not
                    // known. The exception propagates out of onHandleIntent to whoever dispatched
                    // the intent.
                    throw new IllegalArgumentException(action + " unhandled");
            }
        } else {
            // Reached when the action or the token is null. Such intents are logged and ignored,
            // not reported to the receiver.
            Logger2.d(TAG, action + " cancel");
        }
    }

    @Override
    public void diffDevices(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, boolean isRedTips) {
        // Among the device methods, this one passes the Context into its job. Unbind and rename do
        // not.
        mScheduler.addJob(new DiffSmartDeviceJob(application, resultReceiver, duss, uid, isRedTips));
    }

    @Override
    public void unbindDevice(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, String uuid) {
        // The Context is not given to UnbindDeviceJob. Only the receiver, the credentials and the
        // device id go in.
        mScheduler.addJob(new UnbindDeviceJob(resultReceiver, duss, uid, uuid));
    }

    @Override
    public void renameDevice(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, String uuid, String name) {
        // As with unbind, the Context is dropped. The new name is forwarded unchecked, null
        // included.
        mScheduler.addJob(new RenameDeviceJob(resultReceiver, duss, uid, uuid, name));
    }

    @Override
    public void getDevicePlaylist(@NonNull Context application, @NonNull String uuid, int start, int numbers, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid) {
        // Keeps this method's own argument order (uuid, start, numbers, receiver, duss, uid) when
        // it builds the job.
        mScheduler.addJob(new DevicePlaylistJob(application, uuid, start, numbers, resultReceiver, duss, uid));
    }

    @Override
    public void moveFiles(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull List<Long> fsIds) {
        // No action in onHandleIntent routes here. It runs only when called directly, and it
        // enqueues an AddPlayListAudioJob with the given file ids.
        mScheduler.addJob(new AddPlayListAudioJob(resultReceiver, duss, uid, uuid, fsIds));
    }

    @Override
    public void copyFiles(@NonNull Context application, @NonNull String duss, List<Long> fsIds, @Nullable ResultReceiver resultReceiver, @NonNull String uid, @NonNull String uuid) {
        // This parameter order puts duss before fsIds and the receiver before uid. Callers must
        // follow it, because all four middle arguments are references and a swap will not always
        // fail to compile.
        mScheduler.addJob(new ProcessFileIdsWithListJob(application, duss, fsIds, resultReceiver, uid, uuid));
    }

    @Override
    public void listAudio(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull String deviceType, int config, int numbers) {
        // The only method in this class that calls executeJob instead of addJob. The config value
        // is the START extra taken from the LIST_AUDIO intent.
        mScheduler.executeJob(new GetAudioListJob(application, resultReceiver, duss, uid, uuid, deviceType, config, numbers));
    }

    @Override
    public void listCloudFiles(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull List<Long> fsIds, CloudFileCategory cloudFileCategory, @NonNull String collectionId) {
        // Same signature as searchFiles, but it enqueues an AddCollectionFilesJob. Only direct
        // callers reach it.
        mScheduler.addJob(new AddCollectionFilesJob(application, resultReceiver, duss, uid, uuid, fsIds, cloudFileCategory, collectionId));
    }

    @Override
    public void searchFiles(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull List<Long> fsIds, CloudFileCategory cloudFileCategory, @NonNull String collectionId) {
        // Takes the same arguments as listCloudFiles but enqueues a ListFilesInCategoryJob.
        mScheduler.addJob(new ListFilesInCategoryJob(application, resultReceiver, duss, uid, uuid, fsIds, cloudFileCategory, collectionId));
    }

    @Override
    public void listAlbumImages(@NonNull Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull String collectionId, int start, int numbers, String orderBy) {
        // The orderBy value comes from the COLLECTION_SORT_BY extra when the call is reached
        // through an intent.
        mScheduler.addJob(new ListAlbumImagesJob(application, resultReceiver, duss, uid, uuid, collectionId, start, numbers, orderBy));
    }

    @Override
    public void listSelectImages(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull String collectionId, int pageNumber, int numbers) {
        // Forwards pageNumber and numbers in that order. Through an intent, these are the START
        // and LIMIT extras.
        mScheduler.addJob(new ListSelectImagesJob(application, resultReceiver, duss, uid, uuid, collectionId, pageNumber, numbers));
    }

    @Override
    public void listCollectionFileIds(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull String collectionId) {
        // No paging values are involved. The job receives only the device and the collection id.
        mScheduler.addJob(new ListCollectionFileIdsJob(application, resultReceiver, duss, uid, uuid, collectionId));
    }

    @Override
    public void listNasDirectoryFiles(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull String nasPath, long fsId, int start, int numbers) {
        // Both nasPath and fsId are forwarded. Through an intent, fsId is 0L when the sender omits
        // it.
        mScheduler.addJob(new ListNasDirectoryFilesJob(application, resultReceiver, duss, uid, uuid, nasPath, fsId, start, numbers));
    }

    @Override
    public void getNasQuota(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid) {
        // The only method here that submits through postJob.
        mScheduler.postJob(new NasQuotaJob(application, resultReceiver, duss, uid, uuid));
    }

    @Override
    public void sendNasFiles(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull SmartDevice smartDevice, @NonNull List<NASFile> remoteFiles, @NonNull String savePath) {
        // The arguments are reordered for the job: device, files and save path come first, then
        // credentials, and the receiver comes last.
        mScheduler.addJob(new UploadNASFilesJob(application, smartDevice, remoteFiles, savePath, duss, uid, resultReceiver));
    }

    @Override
    public void listNasTasks(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull int type) {
        // Skips the request while the scheduler already holds a job under the key "ListNASTaskJob"
        // plus the type. For type 2 that key is "ListNASTaskJob2", and a second type-2 request
        // returns here without touching its receiver. The check only works while this key matches
        // the name under which the scheduler tracks ListNasTasksJob.
        if (mScheduler.has("ListNASTaskJob" + type)) {
            Logger2.d(TAG, "Already has ListNASTaskJob, type=" + type);
            return;
        }
        // Requests for different task types use different keys, so they are not deduplicated
        // against each other.
        mScheduler.addJob(new ListNasTasksJob(application, resultReceiver, duss, uid, uuid, type));
    }

    @Override
    public void getSinfo(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull String path, int remoteDownloadType) {
        // Through an intent, remoteDownloadType defaults to 0.
        mScheduler.addJob(new NasSinfoJob(application, resultReceiver, duss, uid, uuid, path, remoteDownloadType));
    }

    @Override
    public void transferFiles(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, int type, @Nullable ArrayList<Long> fileIds, @Nullable String path, @Nullable String num, @Nullable String order, @Nullable String desc, @Nullable String userId) {
        // The Context is not passed on. All the optional filters go to QueryNasFilesJob as they
        // are, and null values are allowed by the annotations.
        mScheduler.addJob(new QueryNasFilesJob(resultReceiver, duss, uid, uuid, type, fileIds, path, num, order, desc, userId));
    }

    @Override
    public void operateNasTask(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull long taskId, int operation) {
        // Through an intent, both taskId and operation default to 0 when the extras are absent.
        mScheduler.addJob(new OperateNasTaskJob(application, resultReceiver, duss, uid, uuid, taskId, operation));
    }

    @Override
    public void handleNasTasks(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull int operation, @NonNull List<Long> fileIds, int type) {
        // Reachable only by direct call. It applies one operation to a list of file ids of the
        // given type.
        mScheduler.addJob(new OperateFileListJob(application, resultReceiver, duss, uid, uuid, operation, fileIds, type));
    }

    @Override
    public void deleteNasTasksByType(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid, @NonNull int type, @NonNull int status, int operation) {
        // Forwards type, status and operation in the same order that onHandleIntent reads them.
        mScheduler.addJob(new DeleteNasTasksJob(application, resultReceiver, duss, uid, uuid, type, status, operation));
    }

    @Override
    public void scanFileIds(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid,
                              @NonNull String uuid, @NonNull List<Long> fileIds) {
        // The device id comes first here and the credentials last. The Context is not passed to
        // the job.
        mScheduler.addJob(new SendPlinkFilesJob(uuid, fileIds, resultReceiver, duss, uid));
    }

    /**
     * Not part of the interface contract. Callers reach it through the
     * GET_SMART_CLASSIFICATION_TAG action, or directly on this class.
     */
    public void getSmartClassificationTag(Context application, final @Nullable ResultReceiver resultReceiver,
                                          final @NonNull String duss, final   @NonNull String uid, final @NonNull String uuid,
                                          int opType, int pageMode, String tag) {
        mScheduler.addJob(new SmartClassificationTagJob(uuid, opType, pageMode, tag, resultReceiver, duss, uid));
    }

    /**
     * The uuid parameter receives the value of the EXTRA_UUID key, not a device id, when the call
     * arrives through an intent.
     */
    public void reportPlinkQrcodeStatus(Context application, final @Nullable ResultReceiver resultReceiver,
                                        final @NonNull String duss, final @NonNull String uid, final @NonNull String uuid) {
        mScheduler.addJob(new ReportPLinkQRCodeStatusJob(resultReceiver, duss, uid, uuid));
    }

    public void decodeQrcodeSchemePath(Context application, final @Nullable ResultReceiver resultReceiver,
                                       final @NonNull String duss, final @NonNull String uid, final @NonNull String schemePath) {
        // The scheme path is forwarded unparsed. Decoding it is left to DecodeQrcodeSchemePathJob.
        mScheduler.addJob(new DecodeQrcodeSchemePathJob(resultReceiver, duss, uid, schemePath));
    }

    @Override
    public void getSmartClassificationDir(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss,
                                          @NonNull String uid, int opType, String uuid, int category, int start,
                                          int limit, String sortBy, String orderBy, String path, int recursion, int pageMode, String tag) {
        // The Context is dropped, and the remaining fourteen values go to the job in the same
        // order as the parameters.
        mScheduler.addJob(new SmartClassificationDirectoryJob(
                resultReceiver, duss, uid, opType, uuid, category, start, limit, sortBy, orderBy, path, recursion, pageMode, tag));
    }

    @Override
    public void getCustomizeVideos(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, String uuid, int start, int limit) {
        // Through an intent, limit defaults to 100 and start to 0.
        mScheduler.addJob(new GetCustomizeVideosJob(resultReceiver, duss, uid, uuid, start, limit));
    }

    @Override
    public void getSmartDuVip(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid) {
        // The job receives only the receiver, the credentials and the device id.
        mScheduler.addJob(new SmartDuVipJob(resultReceiver, duss, uid, uuid));
    }

    @Override
    public void getSmartDuNormalDir(Context application, @Nullable ResultReceiver resultReceiver, @NonNull String duss, @NonNull String uid, @NonNull String uuid) {
        // Same arguments as getSmartDuVip, but it enqueues a SmartDuNormalDirJob.
        mScheduler.addJob(new SmartDuNormalDirJob(resultReceiver, duss, uid, uuid));
    }

    public void setProbationaryListener(OnProbationaryListener listener) {
        // The remaining probationary methods below also pass straight through to the shared
        // handler without adding any logic of their own.
        this.probationary.setProbationaryListener(listener);
    }

    public void addProbationaryListener(OnProbationaryListener listener) {
        this.probationary.addProbationaryListener(listener);
    }

    public void removeProbationaryListener(OnProbationaryListener listener) {
        this.probationary.removeProbationaryListener(listener);
    }

    public void handleProbationary(String action, ResultReceiver resultReceiver) {
        // The action string here is passed as it is, separately from the NAS_PROBATIONARY intent
        // path in onHandleIntent.
        this.probationary.handleProbationary(action, resultReceiver);
    }

    public void dispatchProbationaryCommand(int action) {
        // Maps numeric commands onto the handler: 1 calls init, 2 calls start with both arguments
        // null, 3 calls stop and 4 calls destroy. Any other value, such as 0 or 5, throws
        // IllegalArgumentException. Nothing here enforces that init comes before start or that
        // destroy comes last, so callers must send the commands in a sensible order.
        switch (action) {
            case 1:
                this.probationary.init();
                break;
            case 2:
                this.probationary.start(null, null);
                break;
            case 3:
                this.probationary.stop();
                break;
            case 4:
                this.probationary.destroy();
                break;
            default:
                throw new IllegalArgumentException(action + " unhandled");
        }
    }


}
