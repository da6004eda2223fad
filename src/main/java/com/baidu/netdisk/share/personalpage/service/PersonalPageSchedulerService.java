/*
 * onHandleIntent builds one ServiceRequest from the receiver, uid and bduss extras and reads the
 * common extras once. It then matches the action through a chain of equals checks and hands
 * exactly one job to the JobScheduler2. Follow, fans, dynamic feed and share lists use
 * addSerialJob, adding a follow uses addHighPriorityJob, and the rest use addJob. An action
 * matching no branch throws IllegalArgumentException, and so does a null action, because every
 * check calls equals on a constant.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

/**
 * NetdiskService里处理个人主页intent（服务类型PersonalPageService.SERVICE_TYPE）的服务：
 * 按action建出对应的任务。参数从下面的EXTRA_*取，缺省时start为0、每页25条。
 */
public class PersonalPageSchedulerService implements ISchedulerService {

    /**
     * Namespace shared by every action and extra name below, so each constant is this prefix
     * followed by its own suffix.
     */
    private static final String PREFIX = "com.baidu.netdisk.share.personalpage.";

    /**
     * Action strings matched in onHandleIntent; the signature action is matched from
     * PersonalPageService instead.
     */
    public static final String ACTION_GET_USER_INFO = PREFIX + "ACTION_GET_USER_INFO";
    public static final String ACTION_GET_MY_UK = PREFIX + "ACTION_GET_MY_UK";
    public static final String ACTION_ADD_FOLLOW = PREFIX + "ACTION_ADD_FOLLOW";
    public static final String ACTION_CHECK_RELATION = PREFIX + "ACTION_CHECK_RELATION";
    public static final String ACTION_GET_FOLLOW_LIST = PREFIX + "ACTION_GET_FOLLOW_LIST";
    public static final String ACTION_GET_FANS_LIST = PREFIX + "ACTION_GET_FANS_LIST";
    public static final String ACTION_GET_HOT_USER_LIST = PREFIX + "ACTION_GET_HOT_USER_LIST";
    public static final String ACTION_GET_HOT_USER_TYPE = PREFIX + "ACTION_GET_HOT_USER_TYPE";
    public static final String ACTION_GET_DYNAMIC_FEED_LIST = PREFIX + "ACTION_GET_DYNAMIC_FEED_LIST";
    public static final String ACTION_GET_REFRESH_COUNT = PREFIX + "ACTION_GET_REFRESH_COUNT";
    public static final String ACTION_GET_SHARE_LIST = PREFIX + "ACTION_GET_SHARE_LIST";
    public static final String ACTION_GET_ALBUM_FILE_LIST = PREFIX + "ACTION_GET_ALBUM_FILE_LIST";
    public static final String ACTION_GET_ALBUM_FILE_BY_ID = PREFIX + "ACTION_GET_ALBUM_FILE_BY_ID";
    public static final String ACTION_GET_ALBUM_OPERATION_LIST = PREFIX + "ACTION_GET_ALBUM_OPERATION_LIST";
    public static final String ACTION_CREATE_ALBUM_TRANSFER_TASK = PREFIX + "ACTION_CREATE_ALBUM_TRANSFER_TASK";
    public static final String ACTION_COUNT_ALBUM_TRANSFER_TASK = PREFIX + "ACTION_COUNT_ALBUM_TRANSFER_TASK";

    /**
     * Extra keys read by onHandleIntent; each action reads only some of them.
     */
    public static final String EXTRA_UK = PREFIX + "extra.UK";
    public static final String EXTRA_START = PREFIX + "extra.START";
    public static final String EXTRA_PAGE_SIZE = PREFIX + "extra.PAGE_SIZE";
    public static final String EXTRA_CATEGORY = PREFIX + "extra.CATEGORY";
    public static final String EXTRA_BEFORE = PREFIX + "extra.BEFORE";
    public static final String EXTRA_BEGIN_TIME = PREFIX + "extra.BEGIN_TIME";
    public static final String EXTRA_REFRESH = PREFIX + "extra.REFRESH";
    /**
     * Read only for ACTION_GET_USER_INFO, defaulting to false.
     */
    public static final String EXTRA_FROM_WAP = PREFIX + "extra.FROM_WAP";
    public static final String EXTRA_ALBUM_ID = PREFIX + "extra.ALBUM_ID";
    public static final String EXTRA_FSID = PREFIX + "extra.FSID";
    /**
     * Read only for ACTION_CREATE_ALBUM_TRANSFER_TASK, together with EXTRA_DEST_PATH.
     */
    public static final String EXTRA_FILE_NAME = PREFIX + "extra.FILE_NAME";
    public static final String EXTRA_DEST_PATH = PREFIX + "extra.DEST_PATH";

    /**
     * Receives every job; which queue is used depends on the action.
     */
    private final JobScheduler2 mScheduler;

    public PersonalPageSchedulerService(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        // Receiver, uid and bduss use keys outside this class's PREFIX, so senders must use those
        // shared names.
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        ServiceRequest request = new ServiceRequest(context, receiver,
                intent.getStringExtra("com.baidu.netdisk.extra.UID"),
                intent.getStringExtra("com.baidu.netdisk.extra.BDUSS"));
        String action = intent.getAction();
        // Read once for all branches, whether or not the chosen action needs them; a missing uk,
        // albumId or fsid is null and is passed on as is.
        String uk = intent.getStringExtra(EXTRA_UK);
        int start = intent.getIntExtra(EXTRA_START, 0);
        int pageSize = intent.getIntExtra(EXTRA_PAGE_SIZE, 25);
        // Falls back to PersonalPageConstant.NO_FILTER_CATEGORY when the extra is absent.
        int category = intent.getIntExtra(EXTRA_CATEGORY, PersonalPageConstant.NO_FILTER_CATEGORY);
        String albumId = intent.getStringExtra(EXTRA_ALBUM_ID);
        String fsid = intent.getStringExtra(EXTRA_FSID);
        // Checked first, using PersonalPageService's action and extra names rather than this
        // class's.
        if (PersonalPageService.ACTION_SET_USER_SIGNATURE.equals(action)) {
            mScheduler.addJob(new SetUserSignatureJob(request, intent.getStringExtra(PersonalPageService.EXTRA_SIGNATURE),
                    intent.getStringExtra(PersonalPageService.EXTRA_DEL_ITEM)));
        } else if (ACTION_GET_USER_INFO.equals(action)) {
            mScheduler.addJob(new GetUserInfoJob(request, uk, intent.getBooleanExtra(EXTRA_FROM_WAP, false)));
        } else if (ACTION_GET_MY_UK.equals(action)) {
            mScheduler.addJob(new GetMyUKJob(request));
        } else if (ACTION_ADD_FOLLOW.equals(action)) {
            // The only action queued at high priority.
            mScheduler.addHighPriorityJob(new AddFollowJob(request, uk));
        } else if (ACTION_CHECK_RELATION.equals(action)) {
            mScheduler.addJob(new CheckRelationJob(request, uk));
        } else if (ACTION_GET_FOLLOW_LIST.equals(action)) {
            mScheduler.addSerialJob(new GetFollowListJob(request, uk, start, pageSize));
        } else if (ACTION_GET_FANS_LIST.equals(action)) {
            mScheduler.addSerialJob(new GetFansListJob(request, uk, start, pageSize));
        } else if (ACTION_GET_HOT_USER_LIST.equals(action)) {
            mScheduler.addJob(new GetHotUserListJob(request, start, pageSize, category));
        } else if (ACTION_GET_HOT_USER_TYPE.equals(action)) {
            mScheduler.addJob(new GetHotUserTypeJob(request));
        } else if (ACTION_GET_DYNAMIC_FEED_LIST.equals(action)) {
            // before defaults to 0 when the extra is absent.
            mScheduler.addSerialJob(new GetDynamicFeedListJob(request, start, pageSize,
                    intent.getLongExtra(EXTRA_BEFORE, 0)));
        } else if (ACTION_GET_REFRESH_COUNT.equals(action)) {
            // begin time defaults to 0 and refresh defaults to false.
            mScheduler.addJob(new GetRefreshCountJob(request, intent.getLongExtra(EXTRA_BEGIN_TIME, 0),
                    intent.getBooleanExtra(EXTRA_REFRESH, false)));
        } else if (ACTION_GET_SHARE_LIST.equals(action)) {
            // The constructor takes uk, category, start, pageSize, whereas GetHotUserListJob takes
            // category last.
            mScheduler.addSerialJob(new GetShareListJob(request, uk, category, start, pageSize));
        } else if (ACTION_GET_ALBUM_FILE_LIST.equals(action)) {
            mScheduler.addJob(new GetAlbumFileListJob(request, uk, albumId, start, pageSize));
        } else if (ACTION_GET_ALBUM_FILE_BY_ID.equals(action)) {
            // fsid is passed before albumId here, the reverse of the order in
            // PersonalPageApi.getAlbumFileById.
            mScheduler.addJob(new GetAlbumFileByIdJob(request, uk, fsid, albumId));
        } else if (ACTION_GET_ALBUM_OPERATION_LIST.equals(action)) {
            // Receives start but not pageSize.
            mScheduler.addJob(new GetAlbumOperationListJob(request, uk, albumId, start));
        } else if (ACTION_CREATE_ALBUM_TRANSFER_TASK.equals(action)) {
            // The only job that reads the file name and destination path extras.
            mScheduler.addJob(new CreateAlbumTransferTaskJob(request, uk, albumId,
                    intent.getStringExtra(EXTRA_FILE_NAME), fsid, intent.getStringExtra(EXTRA_DEST_PATH)));
        } else if (ACTION_COUNT_ALBUM_TRANSFER_TASK.equals(action)) {
            // Gets uk, albumId and fsid but no destination path.
            mScheduler.addJob(new AlbumTransferTaskCounterJob(request, uk, albumId, fsid));
        } else {
            // The exception propagates out of onHandleIntent, so an unknown action queues no job.
            throw new IllegalArgumentException(action + " unhandled");
        }
    }
}
