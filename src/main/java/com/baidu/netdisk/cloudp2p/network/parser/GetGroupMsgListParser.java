package com.baidu.netdisk.cloudp2p.network.parser;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisk.cloudp2p.network.model.MsgItem;
import com.baidu.netdisk.cloudp2p.network.model.MsgPullResponse;
import com.baidu.netdisk.cloudp2p.network.model.MsgPullResult;
import com.baidu.netdisk.cloudp2p.network.model.MsgRecordBean;
import com.baidu.netdisk.cloudp2p.network.model.MsgSessionsBean;
import com.baidu.netdisk.cloudp2p.network.model.ShareFileListBean;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 拉取群组消息参数解析器
 *
 */
public class GetGroupMsgListParser implements IApiResultParseable {

    /**
     * Fields below persist for the life of the instance. toMsgItem and toGroupMsgBean add unread
     * counts, uk lists and group ids to mResult before buildResult fills in cursors and
     * operations, so reusing an instance carries these values over.
     */
    protected MsgPullResult mResult = new MsgPullResult();

    protected final String mBduss;

    /**
     * A value of 0 means "not set yet" for both cursor bounds; see updateCursorRange.
     */
    protected long mMinCursor;

    protected long mMaxCursor;

    protected final boolean mIsForward;

    private int mPullType = 0; //0 代表拉取单个圈子，1代表拉取系统类型圈子

    public GetGroupMsgListParser(String bduss, boolean forward, int pullType) {
        mBduss = bduss;
        mIsForward = forward;
        mPullType = pullType;
    }

    /**
     * 记录自己的uk
     */
    private long mSelfUk;

    @Override
    public Object parse(NetResponse netResult) throws JSONException, RemoteException, IOException {
        return parseResponse(netResult);
    }

    /**
     * Parses the JSON body, builds the result, and only then checks errno. Every Gson failure
     * becomes a JSONException, except JsonIOException, which becomes an IOException.
     */
    public MsgPullResult parseResponse(NetResponse netResult) throws JSONException, RemoteException, IOException {

        JSONException jsonException;
        MsgPullResponse response;
        try {

            String contents = netResult.getContent();
            Logger2.d("GetGroupMsgListParser", "get group messge list result = " + contents);

            // Primitive long fields are read through LongTypeAdapter instead of Gson's default
            // handling.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(long.class, new LongTypeAdapter())
                    .create();
            response = gson.fromJson(contents, MsgPullResponse.class);
            // buildResult runs inside the try block. A NumberFormatException from Long.valueOf on
            // a malformed id is an IllegalArgumentException, so it surfaces as a JSONException.
            mResult = buildResult(response);
        } catch (JsonSyntaxException e) {
            jsonException = new JSONException(e.getMessage());
            throw jsonException;
        } catch (JsonIOException e) {
            IOException ioException = new IOException(e.getMessage());
            throw ioException;
        } catch (JsonParseException e) {
            jsonException = new JSONException(e.getMessage());
            throw jsonException;
        } catch (IllegalArgumentException e) {
            jsonException = new JSONException(e.getMessage());
            throw jsonException;
        }

        // A null mResult means the response had no sessions. That case is reported as a parse
        // failure, not as an empty result.
        if (response == null || mResult == null) {
            throw new JSONException("GetGroupMsgListParser JsonParser is null.");
        }

        // server error
        if (response.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(response.errno, null, response);
        }

        return mResult;
    }

    /**
     * Returns null for a null response or an empty session list. Otherwise it returns mResult
     * itself, after filling in cursors, operations and hasMoreMap.
     */
    public MsgPullResult buildResult(MsgPullResponse response) {
        if (response == null) {
            return null;
        }
        if (response.mSessions != null && response.mSessions.size() > 0) {
            // The own uk is read once per call. toMsgItem uses it to pick the other party of each
            // record.
            mSelfUk = AccountUtils.getInstance().getBaiduUserUk();
            HashMap<String, Boolean> hasMoreMap = new HashMap<String, Boolean>();
            ArrayList<MsgItem> messageList = new ArrayList<MsgItem>();
            ArrayList<GroupMsgBean> groupList = new ArrayList<GroupMsgBean>();
            for (MsgSessionsBean sessiosnBean : response.mSessions) {
                if (!TextUtils.isEmpty(sessiosnBean.mSessionId)) {
                    // Sessions with an empty id are not tracked. If a session id appears twice,
                    // the last session wins.
                    hasMoreMap.put(sessiosnBean.mSessionId, sessiosnBean.mHasmore);
                }
                if (CollectionUtils.isEmpty(sessiosnBean.mRecords)) {
                    continue;
                }
                // -1 means no record in this session produced an item. Otherwise it ends as the
                // peer uk or group id of the last record that was converted.
                long pullUk = -1;
                for (MsgRecordBean recordBean : sessiosnBean.mRecords) {
                    // The cursor range covers every record, including the ones skipped below.
                    updateCursorRange(recordBean);
                    if (recordBean.mMsgType == 109) {
                        continue;
                    } else if (recordBean.mMsgType == 106 || recordBean.mMsgType == 110 || recordBean.mMsgType == 111
                            || recordBean.mMsgType == 116 || recordBean.mSendType == 3) {
                        MsgItem item = toMsgItem(recordBean, sessiosnBean);
                        if (item != null) {
                            messageList.add(item);
                            // The peer is whichever side of the record is not the own uk.
                            pullUk = recordBean.mFromeUk == mSelfUk ? recordBean.mToUk : recordBean.mFromeUk;
                        }
                    } else if (recordBean.mMsgType == 103 || recordBean.mSendType == 4) {
                        GroupMsgBean groupMsgBean = toGroupMsgBean(recordBean, sessiosnBean);
                        if (groupMsgBean != null) {
                            groupList.add(groupMsgBean);
                            pullUk = groupMsgBean.mGroupId;
                        }
                    }
                }
                // 该会话的首条游标单独记录
                if (pullUk != -1 && pullUk == 282335L) {
                    // This stores the cursor of the record at index 0, not the smallest or largest
                    // cursor in the session.
                    ConfigPreferences.getInstance().putLong("system_message_out_group", sessiosnBean.mRecords.get(0).mCursor);
                    ConfigPreferences.getInstance().commit();
                }
            }

            // Both builders share the same unreadCounts map. Group operations are appended after
            // message operations, so message operations always come first in the list.
            MsgPullResult msgResult = new MsgOperationBuilder(mBduss).buildOperations(messageList, response.mTimeStamp, mIsForward, mResult.unreadCounts);
            Logger2.d("GetGroupMsgListParser", "parse pull msg to group msg, record size = "
                    + groupList.size());
            MsgPullResult groupResult = new MsgOperationBuilder(mBduss).buildGroupOperations(groupList, null, response.mTimeStamp, mIsForward, mResult.unreadCounts);
            // The server timestamp is saved only after both builders have run.
            ConfigPreferences.getInstance().putLong("cloudp2p_get_group_msg_time",
                    response.mTimeStamp);
            ConfigPreferences.getInstance().commit();
            mResult.minCursor = mMinCursor;
            mResult.maxCursor = mMaxCursor;
            // sessionCursor is taken only from the message builder's result.
            mResult.sessionCursor = msgResult.sessionCursor;
            msgResult.operations.addAll(groupResult.operations);
            mResult.operations = msgResult.operations;
            mResult.hasMoreMap = hasMoreMap;
            return mResult;
        }
        return null;
    }

    /**
     * Widens the min/max cursor range. Because 0 means unset, a cursor of 0 does not stay as the
     * bound. For example, cursors 0, 5 and 3 give min 3 and max 5.
     */
    protected void updateCursorRange(MsgRecordBean record) {
        if (mMinCursor == 0) {
            mMinCursor = record.mCursor;
        } else {
            if (record.mCursor < mMinCursor) {
                mMinCursor = record.mCursor;
            }
        }

        if (mMaxCursor == 0) {
            mMaxCursor = record.mCursor;
        } else {
            if (record.mCursor > mMaxCursor) {
                mMaxCursor = record.mCursor;
            }
        }
    }

    /**
     * Never returns null. A peer uk is registered only the first time it is seen, and a peer uk of
     * 0 is not registered at all. A non-numeric group or message id throws NumberFormatException.
     */
    public MsgItem toMsgItem(MsgRecordBean record, MsgSessionsBean session) {
        long baiduUk = record.mFromeUk == mSelfUk ? record.mToUk : record.mFromeUk;
        if (baiduUk != 0
                && !mResult.unreadCounts.containsKey(baiduUk)) {
            // The session's unread count is narrowed to int for the map, but it is added in full
            // to size.
            mResult.unreadCounts.put(baiduUk, (int) session.mUnreadCount);
            mResult.ukList.add(baiduUk);
            mResult.size += session.mUnreadCount;
        }

        MsgItem item = new MsgItem();
        item.mCTime = record.mCursor;
        item.mFileList = new ShareFileListBean();
        if (record.mFileList != null) {
            item.mFileList.mShareFiles = record.mFileList;
            item.mFileList.mTotal = record.mFileList.size();
        }
        item.mFromAvatarUrl = record.mFromAvatar;
        if (CollectionUtils.isNotEmpty(session.mSessionIcon)) {
            item.sessionIcon = session.mSessionIcon.get(0);
        }
        item.mFromUK = record.mFromeUk;
        item.mToUK = record.mToUk;
        item.mFromUName = record.mDisplayName;

        if (!TextUtils.isEmpty(record.mGroupId)) {
            item.mGroupId = Long.valueOf(record.mGroupId);
            mResult.groupIds.add(record.mGroupId);
        }

        item.mGroupName = record.mGroupName;
        item.mMsg = record.mMsg;
        if (!TextUtils.isEmpty(record.mMsgId)) {
            item.mMsgId = Long.valueOf(record.mMsgId);
        }
        item.mMsgType = (int) record.mMsgType;
        item.mRichTextBean = record.mRichTxt;
        item.mIsOfficial = record.mIsOfficial;
        return item;
    }

    /**
     * Returns null when the group id is empty. A group's unread count is counted only once per
     * instance, keyed by the numeric group id.
     */
    public GroupMsgBean toGroupMsgBean(MsgRecordBean record, MsgSessionsBean session) {
        GroupMsgBean groupMsg = new GroupMsgBean();
        groupMsg.mAvatarUrl = record.mFromAvatar;

        // 群组id为空时不生成消息
        if (!TextUtils.isEmpty(record.mGroupId)) {
            groupMsg.mGroupId = Long.valueOf(record.mGroupId);
            if (!mResult.unreadCounts.containsKey(groupMsg.mGroupId)) {
                mResult.groupIds.add(record.mGroupId);
                mResult.unreadCounts.put(Long.valueOf(record.mGroupId),
                        (int) session.mUnreadCount);
                mResult.size += session.mUnreadCount;
            }
            groupMsg.mMsgContent = record.mMsg;
            groupMsg.mMsgCTime = record.mCursor;
            if (!TextUtils.isEmpty(record.mMsgId)) {
                groupMsg.mMsgId = Long.valueOf(record.mMsgId);
            }
            groupMsg.mMsgType = record.mMsgType;
            groupMsg.mRichTextBean = record.mRichTxt;
            groupMsg.mShareFiles = record.mFileList;
            groupMsg.mUK = record.mFromeUk;
            groupMsg.mUName = record.mDisplayName;
            groupMsg.systemMsgContent = record.mMsgTpl;
        } else {
            return null;
        }
        return groupMsg;
    }

}
