/*
 * Routes incoming intents to background jobs. onHandleIntent drops null input, then accepts a
 * request only when someone is logged in and the intent either carries no bduss extra or carries
 * the one currently logged in. For an accepted intent, the action string selects one job class.
 * The job is built from the context, the intent or values read from its extras, the result
 * receiver, bduss and uid, and is queued on the injected JobScheduler2 through addJob,
 * addSerialJob, addHighPriorityJob or addLowPriorityJob. Some list-style actions first call remove
 * with a job name before adding the new request. The start-up action goes to startUp, which queues
 * a fixed batch of jobs in a set order, each on a fresh Intent; ListGroupsJob gets a force-refresh
 * extra and some of the jobs get a null receiver. The scheduler is the only state the handler
 * keeps.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.cloudp2p.sharedirecrotry.service.CleanLocalMemberJob;
import com.baidu.netdisk.cloudp2p.sharedirecrotry.service.DiffShareDirectoryMembersJob;
import com.baidu.netdisk.cloudp2p.sharedirecrotry.service.GetShareDirectoryMembersJob;
import com.baidu.netdisk.cloudp2p.sharedirecrotry.service.ListShareDirectoryMembersJob;
import com.baidu.netdisk.cloudp2p.sharedirecrotry.service.ModifyRelationJob;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

/**
 * 请求分发者
 */
public class CloudP2PIntentHandler implements ISchedulerService {
    /*
     * 发送文件到人
     */
    public static String ACTION_SEND_LOCAL = "com.baidu.netdisk.ACTION_SEND_LOCAL";
    /**
     * Like ACTION_SEND_LOCAL, this constant is compared by value with the incoming action in
     * onHandleIntent, while every other action there is matched against an inline literal, so
     * editing a literal changes which intents are recognised.
     */
    public static String ACTION_SEND = "com.baidu.netdisk.ACTION_SEND";

    /**
     * Set once in the constructor and used by every branch of onHandleIntent and by startUp; the
     * handler has no queue of its own, so ordering and priority come from whichever add method
     * each branch picks.
     */
    private final JobScheduler2 scheduler;

    /**
     * The scheduler is stored without a check; a null one would make the first accepted intent
     * throw at its add or remove call, while null or rejected intents never reach it.
     */
    public CloudP2PIntentHandler(JobScheduler2 scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Runs the account gate and then a single if-else chain on the action, so at most one branch
     * fires per intent, and an action matching no branch is dropped without a log line. Branches
     * only queue jobs, so the method returns as soon as the chosen add or remove calls do.
     */
    @Override
    public void onHandleIntent(Intent intent, Context context) {
        // Both arguments are required; a missing one ends the call silently, unlike the
        // rejected-account path at the end, which logs.
        if (intent == null || context == null) {
            return;
        }
        // Null when the extra is absent, which the check below treats as no conflict with the
        // current account.
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String action = intent.getAction();
        // 请求携带的账号与当前登录账号不一致
        boolean isLogout = (bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss()));
        // A request passes only when isLogout is false and isLogin is true. Example: extra "a"
        // with current bduss "a" passes; extra "a" with current "b" fails; no extra passes
        // whenever someone is logged in; extra "a" with a null current bduss fails because
        // equals(null) is false. Each job receives this extra value, possibly null, not the
        // current account's bduss.
        if (!isLogout && AccountUtils.getInstance().isLogin()) {
            // May be null if the extra is missing; it is passed to each job unchanged.
            String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
            // Read once for all branches and may be null; a few jobs below are constructed without
            // any receiver argument at all.
            ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
            
            // Each test calls equals on the literal, so a null action matches no branch and falls
            // out of the chain silently.
            if ("com.baidu.netdisk.ACTION_ACCOUNT_SWITCH_GET".equals(action)) {
                scheduler.addJob(new AccountSwitchGetJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_ACCOUNT_SWITCH_SET".equals(action)){
                scheduler.addJob(new AccountSwitchSetJob(context,intent,receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_CREATE_GROUP".equals(action)) {// 创建群组
            	// Group creation goes on the serial queue, as do the special-creation and
            	// empty-conversation jobs just below; moving one of them to addJob changes how it
            	// is ordered against the others.
            	scheduler.addSerialJob(new CreateGroupJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SPECIAL_CREATE_GROUP".equals(action)) {// 创建特殊群组
                scheduler.addSerialJob(new SpecialCreateGroupJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_ADD_GROUP_EMPTY_CONVERSATIONS".equals(action)) {
                scheduler.addSerialJob(new AddGroupEmptyConversationsJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DELETE_GROUP".equals(action)) {// 解散群
                // Dissolving a group, like joining and removing members, is queued at high
                // priority, while adding a member and inviting use plain addJob.
                scheduler.addHighPriorityJob(new DeleteGroupJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_ADD_GROUP_USER".equals(action)) {// 添加成员
            	scheduler.addJob(new AddGroupUserJob(context, intent,receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_JOIN_GROUP".equals(action)) {// 加入群
                scheduler.addHighPriorityJob(new JoinGroupJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_INVITE_USER_TO_GROUP".equals(action)) {
                scheduler.addJob(new InviteUserToGroupJob(context, intent, receiver,bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_REMOVE_GROUP_USER".equals(action)) {// 删除成员
                scheduler.addHighPriorityJob(new RemoveGroupUserJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_COLLECT_GROUP".equals(action)) {// 收藏群
                // The first low-priority job in the chain; its arguments keep the usual context,
                // intent, receiver, bduss, uid order across the line break.
                scheduler.addLowPriorityJob(new CollectGroupJob(context, intent,
                        receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_SET_GROUP_INFO".equals(action)) {// 设置群信息
                scheduler.addJob(new SetGroupInfoJob(context, intent,receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_GROUP_INFO".equals(action)) {// 获取群信息
            	scheduler.addJob(new GetGroupInfoJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_GET_SINGLE_GROUP_INFO".equals(action)) {// 获取单群信息
                // Single-group lookups go low priority, while the full group info fetch above uses
                // addJob.
                scheduler.addLowPriorityJob(new GetSingleGroupInfoJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_GROUPS".equals(action)) {// 获取群列表
                // 确保服务只有最新的一份列出群请求
                scheduler.remove("ListGroupsJob");
                // The string passed to remove matches this class name; calling remove before add
                // means the cleanup happens before the new request is queued, not after.
                scheduler.addSerialJob(new ListGroupsJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_GROUP_USER".equals(action)) {// 获取用户列表
                // 确保服务只有最新的一份列出群成员请求
                scheduler.remove("ListGroupUserJob");
                // The name given to remove is a plain literal, so it must be kept in step by hand
                // if this class is renamed.
                scheduler.addSerialJob(new ListGroupUserJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_GROUP_MSG".equals(action)) {// 获取群消息列表
                // 确保服务只有最新的一份列出群消息请求
                scheduler.remove("GetSessionDetailMsgJob");
                // This branch and ACTION_SESSION_DETAIL_MSG below both build
                // GetSessionDetailMsgJob, but only this one calls remove with that name first, and
                // it uses addJob rather than addHighPriorityJob.
                scheduler.addJob(new GetSessionDetailMsgJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_SESSION_DETAIL_MSG".equals(action)) {// 获取会话详情
                // No remove call precedes this add, so this branch leaves earlier session-detail
                // requests queued.
                scheduler.addHighPriorityJob(new GetSessionDetailMsgJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_SESSION_LIST_MSG".equals(action)) {// 获取会话消息列表
                // Session message lists also go straight to the high-priority queue with no
                // cleanup step.
                scheduler.addHighPriorityJob(new GetSessionListMsgJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_GROUP_SHARE".equals(action)) {// 获取群共享列表
                // 确保服务只有最新的一份列出群共享请求
                scheduler.remove("ListGroupShareJob");
                // Group share lists follow the remove-then-serial-add pattern, and the literal
                // given to remove is again the class name.
                scheduler.addSerialJob(new ListGroupShareJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_GROUP_SHARE_FILE".equals(action)) {// 获取群共享文件列表
                // 确保服务只有最新的一份列出群共享文件请求
                scheduler.remove("ListGroupShareFileJob");
                // The two share-list kinds are removed under separate names, so a request of one
                // kind does not target the other's pending jobs.
                scheduler.addSerialJob(new ListGroupShareFileJob(context, intent,receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DELETE_GROUP_MSGS".equals(action)) {
                // 删除群消息
                scheduler.addSerialJob(new DeleteGroupMsgsJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SET_MSG_READ".equals(action)) {// 批量设置已读
            	// Batch read marking uses the plain queue.
            	scheduler.addJob(new SetMsgReadJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_GET_FOLLOW_LIST".equals(action)) {
                // 拉取关注列表
                scheduler.addSerialJob(new GetFollowListJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SET_NICKNAME".equals(action)) {
                // 设置昵称
                scheduler.addHighPriorityJob(new SetNicknameJob(context, intent, receiver, bduss,uid));
            } else if ("com.baidu.netdisk.ACTION_CHECK_NICKNAME".equals(action)) {
                // 校验昵称是否符合规范
                scheduler.addHighPriorityJob(new CheckNicknameJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_USERINFO".equals(action)) {
                // 获取用户信息
                scheduler.addJob(new GetUserInfoJob(context, intent, receiver,bduss, uid));
                // 获取用户信息WAP版本
            } else if ("com.baidu.netdisk.ACTION_GET_USERINFO_WAP".equals(action)) {
                // The WAP variant takes the same arguments and the same addJob queue as
                // GetUserInfoJob; only the action string tells them apart.
                scheduler.addJob(new GetUserInfoWapJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_SELFINFO".equals(action)) {
                // 获取自己的信息
                scheduler.addHighPriorityJob(new GetSelfInfoJob(context, intent, receiver,bduss, uid));
                // 关注用户
            } else if ("com.baidu.netdisk.ACTION_ADD_FOLLOW".equals(action)) {
                // Following and cancelling a follow both go high priority, like the nickname and
                // self-info requests above.
                scheduler.addHighPriorityJob(new AddFollowJob(context, intent, receiver, bduss,uid));
                // 取消关注
            } else if ("com.baidu.netdisk.ACTION_CANCEL_FOLLOW".equals(action)) {
                scheduler.addHighPriorityJob(new CancelFollowJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_SHARE_STREAMING_URL".equals(action)) {
                // Streaming URL and relation-check requests use the plain queue, while the
                // relation diff below is serial.
                scheduler.addJob(new GetShareStreamingUrlJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_CHECK_RELATION".equals(action)) {
                scheduler.addJob(new CheckRelationJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DIFF_RELATION".equals (action)) {
                // Serial, like DiffShareJob further down.
                scheduler.addSerialJob(new DiffRelationJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SEND_MSG_SHARE".equals(action)) {
                // Share messages are queued at high priority.
                scheduler.addHighPriorityJob(new SendMsgShareJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_UPDATE_REMARK".equals(action)) {
                scheduler.addJob(new UpdateRemarkJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_BLOCK_RELATION".equals(action)) {
                //屏蔽来自于对方的消息
                scheduler.addJob(new BlockRelationJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_UNBLOCK_RELATION".equals(action)) {
                //取消屏蔽
                scheduler.addJob(new UnblockRelationJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DIFF_SHARE".equals(action)) {
                // No remove precedes this serial add, so repeated share diffs stay queued one
                // after another.
                scheduler.addSerialJob(new DiffShareJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_CANCEL_SHARE".equals(action)) {
                //取消分享的文件/文件夹
                scheduler.addJob(new CancelShareJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_ADD_RECOMMAND".equals(action)) {
                // Adding a recommendation uses addJob, while both recommendation reads below are
                // low priority.
                scheduler.addJob(new AddRecommendJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_RECOMMAND".equals(action)) {
                scheduler.addLowPriorityJob(new GetRecommendJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_WEIXIN_RECOMMEND".equals(action)) {
                scheduler.addLowPriorityJob(new GetWeixinRecommendJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SEARCH_USER".equals(action)) {
                // User search uses the plain queue, while contact search right after it is serial.
                scheduler.addJob(new SearchUserJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SEARCH_CONTACTS".equals(action)) {
                scheduler.addSerialJob(new SearchContactsJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_MSG_FIELS".equals(action)) {
                //获取文件列表
                scheduler.remove("ListMsgFilesJob");
                // ListMsgFilesJob is removed by name before being added again, but the batch file
                // query branch further down has no such step.
                scheduler.addSerialJob(new ListMsgFilesJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_BLACK_RELATION".equals(action)) {
               //获取黑名单列表
                scheduler.addSerialJob(new ListBlackRelationJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DELETE_MSGSHARE".equals(action)) {
              //删除文件指令
                scheduler.addHighPriorityJob(new DeleteMsgShareJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_TRANSFER_SHARE".equals(action)) {
                //接受文件、文件夹指令
                scheduler.addSerialJob(new TransferShareJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_DIRECTORY_SHARE_FILES".equals(action)) {
                //获取文件夹下的文件列表
                scheduler.addSerialJob(new GetDirectoryShareFilesJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_START_UP".equals(action)) {
                //初始化网盘的消息中心
                startUp(context, bduss, uid, receiver);
            } else if (ACTION_SEND_LOCAL.equals(action)) {
                // 添加文件
                scheduler.addSerialJob(new SendLocalJob(context, intent, receiver, bduss, uid));
            } else if (ACTION_SEND.equals(action)) {
                // 添加文件
                scheduler.addSerialJob(new SendJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_ALL_LIST_MSG".equals(action)) {
                //获取新消息
                scheduler.addHighPriorityJob(new GetAllListMsgJob(context, intent, receiver,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_SHARE_VIDEO_DURATION".equals(action)) {
                //获取视频播放时长

                scheduler.addLowPriorityJob(new GetShareVideoDurationJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_MESSAGE_FILE_SHARE_INFO".equals(action)) {
                //用于查看文件夹内文件时，查询其shareid（消息文件夹内文件shareid）
                scheduler.addHighPriorityJob(new GetMessageFileShareInfoJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DELETE_AND_SET_MSG_READ".equals(action)) {
                //删除消息并设置已读
               
                scheduler.addHighPriorityJob(new DeleteAndSetMsgReadJob(context, intent, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_BATCHTRANSFER_MSG_AND_TAG".equals(action)) {
                //批量转存消息和标签
                
                scheduler.addSerialJob(new BatchTransferMsgAndTagJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_QUERY_BATCHTRANSFER_STATUS".equals(action)) {
                //查询批量转存状态
                
                scheduler.addLowPriorityJob(new QueryBatchTransferStatusJob(context, intent,
                        receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_CATEGORY_LIST".equals(action)) {
                //获取分类列表
                scheduler.addSerialJob(new GetCategoryListJob(context, intent, receiver, bduss,
                        uid));
            } else if ("com.baidu.netdisk.ACTION_GET_CATEGORY_MSG_DETAIL".equals(action)) {
                //获取分类消息详情列表
               
                scheduler.addSerialJob(new GetCategoryMsgDetailJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_CREATE_CATEGORY_TAG".equals(action)) {
                //创建标签
               
                scheduler.addHighPriorityJob(new CreateCategoryTagJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_MODIFY_TAG_NAME".equals(action)) {
                //编辑标签名称
                
                scheduler.addHighPriorityJob(new ModifyTagNameJob(context, intent, receiver, bduss,
                        uid));
            } else if ("com.baidu.netdisk.ACTION_MOVE_TAG_AND_MSG".equals(action)) {
                //移动标签和消息
                
                scheduler.addHighPriorityJob(new MoveTagAndMsgJob(context, intent, receiver, bduss,
                        uid));
            } else if ("com.baidu.netdisk.ACTION_REMOVE_TAG_AND_MSG".equals(action)) {
                //移除标签和消息
                
                scheduler.addHighPriorityJob(new RemoveTagAndMsgJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_CATEGORY_TAG_LIST".equals(action)) {
                //获取标签列表
                scheduler.addSerialJob(new GetCategoryTagListJob(context, intent, receiver, bduss,
                        uid));
            } else if ("com.baidu.netdisk.ACTION_BATCH_LIST_MSG_FIELS".equals(action)) {
                //文件批量查询接口
                scheduler.addSerialJob(new BatchListMsgFilesJob(context, intent, receiver, bduss,
                        uid));
            } else if ("com.baidu.netdisk.ACTION_QUERY_BATCHTRANSFER_MSG_COUNT_IN_TAG".equals(action)) {
                //查询标签内批量转存的消息数
                scheduler.addLowPriorityJob(new QueryBatchTransferMsgCountJob(context, intent,
                        receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_MODIFY_GROUP_NAME_CARD".equals(action)) {
                // 修改群成员名片
                scheduler.addJob(new ModifyGroupNameCardJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_LIST_NEW_FOLLOW_MSG".equals(action)) {
               //拉取新关注消息
                scheduler.addJob(new ListNewFollowMsgJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SET_NEW_FOLLOW_STATUS".equals(action)) {
                //设置新关注状态
                scheduler.addJob(new SetNewFollowStatusJob(context,bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_SEND_SYSTEM_MESSAGE".equals(action)) {
                //添加系统消息
                scheduler.addJob(new SendSystemMessageJob(context, intent, receiver,
                        bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_CAPTCHA".equals(action)) {
                // 拉取验证码
                scheduler.addJob(new GetCaptchaJob(context, intent, receiver, bduss, uid));
            } else if("com.baidu.netdisk.ACTION_GET_GROUPS_STATUS".equals(action)) {
                //批量查询群组最新状态
                scheduler.addJob(new GetGroupsStatusJob(context, receiver, bduss, uid));
            }else if ("com.baidu.netdisk.ACTION_DIFF_SHARE_DIRECTORY_MEMBERS".equals(action)) {
                //共享目录成员diff请求
                long fileId = intent.getLongExtra("com.baidu.netdisk.extra.FID", -1);
                // Both ids default to -1 when absent and are not checked here; those values go
                // into the job and into the preference key below.
                long shareDirectoryOwnerUk = intent.getLongExtra("com.baidu.netdisk.extra.UK", -1);
                
                // Built before the queue is chosen, because only the choice of add method depends
                // on the stored flag.
                DiffShareDirectoryMembersJob diffShareDirectoryMemberJob =
                    new DiffShareDirectoryMembersJob(context, fileId, shareDirectoryOwnerUk, receiver, bduss, uid);
                //根据本地记录的diff结果标记选择调度方式
                if (ConfigPreferences.getInstance().getBoolean("diff_share_directory_member_result_"
                        + fileId + "_" + shareDirectoryOwnerUk, false)) {
                    // The flag key joins both ids; for example, fileId 42 and owner 7 give
                    // "diff_share_directory_member_result_42_7", and missing extras give
                    // "..._-1_-1". A stored true sends the diff to the low-priority queue.
                    scheduler.addLowPriorityJob(diffShareDirectoryMemberJob);
                } else {
                    // An absent key reads as false, so a directory with no recorded flag is diffed
                    // at high priority.
                    scheduler.addHighPriorityJob(diffShareDirectoryMemberJob);
                } 
            }else if ("com.baidu.netdisk.ACTION_LIST_SHARE_DIRECTORY_MEMBERS".equals(action)) {
                //列举目录成员
                long fileId = intent.getLongExtra("com.baidu.netdisk.extra.FID", -1);
                // Same -1 defaults as the diff branch, but there is no flag lookup here, so
                // listing always goes high priority.
                long shareDirectoryOwnerUk = intent.getLongExtra("com.baidu.netdisk.extra.UK", -1);
                ListShareDirectoryMembersJob listShareDirectoryMemberJob = 
                    new ListShareDirectoryMembersJob(context, fileId, shareDirectoryOwnerUk, receiver, bduss, uid);
                scheduler.addHighPriorityJob(listShareDirectoryMemberJob);
                
            }else if ("com.baidu.netdisk.ACTION_GET_SHARE_DIRECTORY_MEMBERS".equals(action)) {
                //获取文件夹成员信息
                long fileId = intent.getLongExtra("com.baidu.netdisk.extra.FID", -1);
                long shareDirectoryOwnerUk = intent.getLongExtra("com.baidu.netdisk.extra.UK", -1);
                // Null when the extra is absent; passed to the job as is.
                long[] uks = intent.getLongArrayExtra("com.baidu.netdisk.extra.UKS");
                GetShareDirectoryMembersJob getShareDirectoryMemberJob = 
                    new GetShareDirectoryMembersJob(context, fileId, shareDirectoryOwnerUk, uks, receiver, bduss, uid);
                scheduler.addHighPriorityJob(getShareDirectoryMemberJob);
            }else if ("com.baidu.netdisk.ACTION_MODIFY_RELATION".equals(action)) {
                //修改好友的分享目录的关系 
                long shareDirectoryOwnerUk = intent.getLongExtra("com.baidu.netdisk.extra.UK", -1);
                // ModifyRelationJob takes the owner uk before fid, the reverse of the fid-then-uk
                // order used by the other share-directory jobs, so the call must keep that order.
                long fid = intent.getLongExtra("com.baidu.netdisk.extra.FID", -1);

                // Defaults to -1 like the other ids.
                long peopleUk = intent.getLongExtra("com.baidu.netdisk.extra.PEOPLE_UK", -1);
                // May be null; handed to the job unchecked.
                String relation = intent.getStringExtra("com.baidu.netdisk.extra.RELATION");
                ModifyRelationJob modifyRelationJob = new ModifyRelationJob(context, 
                        shareDirectoryOwnerUk, fid, peopleUk, relation, receiver, bduss, uid);
                // Relation changes go on the plain queue, unlike the high-priority member reads
                // above.
                scheduler.addJob(modifyRelationJob);
            }else if ("com.baidu.netdisk.CLEAN_LOCAL_MEMBER".equals(action)) {
                //清除本地共享目录成员
                long fileId = intent.getLongExtra("com.baidu.netdisk.extra.FID", -1);
                long shareDirectoryOwnerUk = intent.getLongExtra("com.baidu.netdisk.extra.UK", -1);
                // Takes fid then owner uk, the same order as the diff, list and get member jobs.
                CleanLocalMemberJob cleanLocalMemberJob = new CleanLocalMemberJob(context, fileId, 
                        shareDirectoryOwnerUk, receiver, bduss, uid);
                scheduler.addJob(cleanLocalMemberJob);
            }else if ("com.baidu.netdisk.GET_INVITOR_INFO".equals(action)) {
                // 拉取邀请者信息
                String link = intent.getStringExtra("com.baidu.netdisk.cloundp2p.extra.LINK");
                // These extras use a different key prefix from the rest of the chain, and both
                // strings may be null.
                String linkType = intent.getStringExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_LINK_TYPE");
                // Built without the context or the intent, only the receiver, the two link
                // strings, bduss and uid.
                GetInvitorInfoJob job = new GetInvitorInfoJob(receiver, link, linkType, bduss, uid);
                scheduler.addSerialJob(job);
            }else if ("com.baidu.netdisk.ACTION_SET_PCODE".equals(action)) {
                // 邀请关系绑定
                int bindType = intent.getIntExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_MG_TYPE", 1);
                // bindType is 1 when the extra is absent, and the job is built without the
                // context.
                scheduler.addHighPriorityJob(new SetPcodeJob(receiver, bduss, uid, bindType));
            }else if ("com.baidu.netdisk.ACTION_GET_PCODE".equals(action)) {
                // 获取Pcode信息
                String pcode = intent.getStringExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_PCODE");
                // Defaults to -1L when absent; the pcode read above may be null.
                long invitor_id = intent.getLongExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK", -1L);
                scheduler.addSerialJob(new GetPcodeJob(receiver, pcode, invitor_id, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_MY_QRCODE".equals(action)) {
                //获取自己二维码
                scheduler.addHighPriorityJob(new GetMyQrcodeJob(context, receiver, bduss, uid));
            } else if ("action_accept_reject_friend".equals(action)) {
                // 接受或拒绝好友请求
                long uk = intent.getLongExtra("com.baidu.netdisk.extra.UK", -1);
                // Both strings may be null, and uk defaults to -1.
                String type = intent.getStringExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_TYPE");
                String msgid = intent.getStringExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_MESSAGE_ID");
                // Argument order is context, receiver, bduss, uid and then the request values,
                // unlike the intent-based jobs, so a swap here compiles only where the types still
                // line up.
                scheduler.addHighPriorityJob(new AcceptRejectFriendJob(context, receiver, bduss, uid, uk, type, msgid));
            }else if ("com.baidu.netdisk.ACTION_NEW_FRIEND_VERIFICATION_SET".equals(action)) {
                //设置新朋友验证状态
                scheduler.addHighPriorityJob(new SetNewFriendVerificationJob(context, intent, receiver, bduss, uid));
            }else if ("com.baidu.netdisk.ACTION_NEW_FRIEND_VERIFICATION_GET".equals(action)) {
                //获取新朋友验证状态
                scheduler.addHighPriorityJob(new GetNewFriendVerificationJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_GET_GROUP_QRCODE".equals(action)) {
                //获取群聊邀请二维码id
                long group_id = intent.getLongExtra("extra_group_qrcode_id", -1L);
                // The id extra key has no namespace prefix, unlike the other extras, and -1 is
                // used when it is absent.
                scheduler.addHighPriorityJob(new GetGroupQrcodeJob(receiver, bduss, uid, group_id));
            } else if ("com.baidu.netdisk.ACTION_PERSONAL_LABEL_GET".equals(action)) {
                //获取个性化标签设置
                scheduler.addJob(new GetPersonalLabelJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_PERSONAL_LABLE_SAVE".equals(action)) {
                //保存个性化标签
                scheduler.addJob(new SavePersonalLabelJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_PERSONAL_ANTI_CHECK_WORD".equals(action)) {
                //检验是否为非法词
                scheduler.addJob(new CheckPersonalAntiWordJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_PERSONAL_TAG_OPTIONSET".equals(action)) {
                //根据标签搜索用户
                scheduler.addHighPriorityJob(new SearchByLabelJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netdisk.ACTION_DELETE_CONVERSATION_MESSAGES".equals(action)) {
                //删除这个session的所有消息
                scheduler.addHighPriorityJob(new DeleteConversationMessagesJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netedisk.ACTION_GET_ALL_OFFICIAL_NOTIFY".equals(action)) {
                //默认我们服务有且只有一个最新的功能设置开关的请求
                scheduler.remove("GetAllOfficialNotifyJob");
                //获取功能开关的列表
                scheduler.addJob(new GetAllOfficialNotifyJob(context, intent, receiver, bduss, uid));
            } else if ("com.baidu.netedisk.ACTION_SET_OFFICIAL_NOTIFY".equals(action)) {
                //默认我们服务有且只有一个最新的功能设置开关的请求
                scheduler.remove("SetOfficialNotifyJob");
                //设置功能开关的值
                scheduler.addJob(new SetOfficialNotifyJob(context, intent, receiver, bduss, uid));
            }
        } else {
            // Only rejected requests reach this line, and a null action prints as "null cancel";
            // an unrecognised action on an accepted request logs nothing.
            Logger2.d("CloudP2PService", action + " cancel");
        }
    }

    /**
     * 初始化网盘的消息中心
     */
    private void startUp(Context context, String bduss, String uid, ResultReceiver receiver) {
        //获取功能开关的列表
        scheduler.addJob(new GetAllOfficialNotifyJob(context, new Intent(), receiver, bduss, uid));
        // 拉取关注列表
        scheduler.addSerialJob(new GetFollowListJob(context, new Intent(), null, bduss, uid));
        // 强制刷新群列表
        scheduler.addLowPriorityJob(new ListGroupsJob(context, new Intent().putExtra("com.baidu.netdisk.FORCE_REFRESH", true), null, bduss, uid));
        // 拉取所有列群消息
        scheduler.addJob(new GetAllListMsgJob(context, new Intent(), receiver, bduss, uid));
        // 初始同步
        scheduler.addSerialJob(new InitialSyncJob(context, null, receiver, bduss, uid));
        // 拉取新关注消息
        scheduler.addJob(new ListNewFollowMsgJob(context, new Intent(), null, bduss, uid));
        // 最后拉取群组状态
        scheduler.addJob(new GetGroupsStatusJob(context, receiver, bduss, uid));
    }
}
