/*
 * Reads and writes the chat, conversation, upload, download-task, draft, unread and guide tables
 * of the CloudP2PContract content provider for one account, whose bduss is given to the
 * constructor and used to build most URIs. An outgoing message is written as a message row plus a
 * conversation row in one batch, and a share message adds one file row per shared file under the
 * new message's id. Uploads move through the upload table: buildUploadOperations queues rows in
 * state 100, updateUploadOffset and updateUploadState track progress, and finishUpload copies the
 * server's result into the file row. Once none of a message's upload rows is below state 110,
 * sendShareMessage posts the files to the server. The upload writers call notifyMessageChanged
 * afterwards so observers of the message URI refresh.
 */
package com.baidu.netdisk.cloudp2p.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigUpload;
import com.baidu.netdisk.albumbackup.AlbumBackupHelper;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudp2p.R;
import com.baidu.netdisk.cloudp2p.network.model.FailedUserInfo;
import com.baidu.netdisk.cloudp2p.network.model.GroupMsgBean;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.cloudp2p.network.model.ShareFile;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.uploads.CreateFileRes;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.android.util.TimeUtils;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.MediaPathUtil;
import com.baidu.netdisk.kernel.android.util.network.NetworkStatusHolder;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.Column;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.transfer.task.cloudp2p.download.TransferTaskInfo;
import com.baidu.netdisk.transfer.task.cloudp2p.download.TransferTaskItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds no state but the account token, so one instance can serve every call for that account. A
 * few methods take their own bduss argument or read it from AccountUtils, and those use that token
 * for their URI instead.
 */
public class CloudP2PProviderHelper {
    /**
     * log标记
     */
    private static String TAG = "CloudP2PProviderHelper";

    /**
     * 用户的BDUSS
     */
    private final String mBduss;

    public CloudP2PProviderHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * 往群里添加一条系统通知
     *
     * @param contentResolver contentResolver
     * @param gid 群ID
     * @param groupName 群名称
     * @param groupHeadPic 群头像链接
     * @param msgContent 消息内容
     * @param jumpUrls 消息内容中的链接信息
     * @param uk 用户ID
     * @param name
     * @param portrait
     * @param messageType
     * @return
     */
    public Uri insertGroupMessage(ContentResolver contentResolver, final long gid, String groupName,
            String groupHeadPic, String msgContent, final MsgRichTextBean jumpUrls,
                                  final long uk, final String name, final String portrait,
                                  final int messageType) {

        // Delegates with the current time as send time, no minimum fsid (-1, so that column is
        // left out), zero files and no preview images. msgContent is written to the message row
        // because msgContentEmpty is false.
        return insertGroupMessageDetail(contentResolver, gid, groupName, groupHeadPic, msgContent, jumpUrls,
                TimeUtils.getTime(), uk, name, portrait, false, messageType, -1, 0, null);
    }

    /**
     * 往群里添加一条系统通知
     * 
     * @param contentResolver contentResolver
     * @param gid 群ID
     * @param groupName 群名称
     * @param groupHeadPic 群头像链接
     * @param msgContent 消息内容
     * @param jumpUrls 消息内容中的链接信息
     * @param sendTime ctime
     * @param uk 用户uk
     * @param name 用户name
     * @param portrait 用户头像
     * @param imgUrls 图片地址
     * @param msgContentEmpty msgContent是否有值
     * @return 返回Uri
     */
    public Uri insertGroupMessageDetail(ContentResolver contentResolver, final long gid, String groupName,
            String groupHeadPic, String msgContent, final MsgRichTextBean jumpUrls, final long sendTime,
                                        final long uk, final String name, final String portrait,
                                        final boolean msgContentEmpty, int messageType, final long minServerCtimeFsid,
                                        int files_Casount, String[] imgUrls) {

        ContentValues values = new ContentValues();
        // 本地生成msg_id, 用负数id
        values.put("msg_id", -1 * TimeUtils.getTime());
        // Rich text wins over plain content. A non-null jumpUrls forces message type 9 whatever
        // the caller passed and stores the five rich_text columns instead of msg_content. With no
        // rich text, msg_content is stored unless msgContentEmpty is true, which is how the share
        // methods keep their summary text off the message row.
        if (jumpUrls != null) {
            messageType = 9;

            values.put("rich_text_title", jumpUrls.mTitle);
            values.put("rich_text_content", jumpUrls.mContent);
            values.put("rich_text_thumb_url", jumpUrls.mThumbUrl);
            values.put("rich_text_url", jumpUrls.mUrl);
            values.put("rich_text_link_type", jumpUrls.mLinkType);

        } else if (!msgContentEmpty) {
            values.put("msg_content", msgContent);
        }

        // uk, uname and avatar_url on the message row describe the sender, while gid only appears
        // in the insert URI and on the conversation row.
        values.put("uk", uk);
        values.put("uname", name);
        values.put("avatar_url", portrait);
        values.put("ctime", sendTime);

        // 用于区分发送中的圈子消息
        if (messageType == 2 || messageType == 17 || messageType == 20) {
            // Types 2, 17 and 20 are stored with send_state 0 and every other type with 1. The
            // same split is repeated for the conversation row below, so the two rows carry the
            // same send_state.
            values.put("send_state", 0);
        } else {
            values.put("send_state", 1);
        }

        values.put("status", 1);

        values.put("msg_type", messageType);
        // -1 means no value. Any other value, such as the first shared file's id passed by
        // insertGroupShareMessage, is stored in min_server_ctime_fsid.
        if (minServerCtimeFsid != -1) {
            values.put("min_server_ctime_fsid", minServerCtimeFsid);
        }

        values.put("files_count", files_Casount);

        // Each URL goes to the preview column at the same index, so imgUrls must not be longer
        // than IMAGE_PREV_URL_COLUMNS or the loop throws ArrayIndexOutOfBoundsException. The
        // statistic is recorded whenever imgUrls is non-null and statistics are enabled, even for
        // an empty array.
        if (imgUrls != null) {

            int length = imgUrls.length;

            for (int i = 0; i < length; i++) {
                values.put(CloudP2PContract.ImagePreviewColumns.IMAGE_PREV_URL_COLUMNS[i], imgUrls[i]);
            }
            if (!MediaPathUtil.isStatisticsDisabled()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_send_all_images");
            }

        }
        // The message insert and the conversation insert go into one applyBatch call, so the
        // message row's URI comes back as results[0].
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
        // A message carrying one or more files is inserted through the detail URI and a plain
        // message through the messages URI. insertGroupShareMessage passes its file count here, so
        // share messages take the detail route.
        ContentProviderOperation messageOperation = ContentProviderOperation.newInsert(files_Casount > 0 ? CloudP2PContract.ChatMessagesContract
                .buildMessagesDetailUri(gid,mBduss) : CloudP2PContract.ChatMessagesContract
                .buildMessagesUri(gid,mBduss)).withValues(values)
                .build();
        operations.add(messageOperation);

        // 更新会话表
        values.clear();

        // The conversation row is built from cleared values, so it gets only the columns put from
        // here on. msg_content is the rich text title when rich text is present, else msgContent,
        // which is written here even when msgContentEmpty kept it off the message row.
        if (jumpUrls != null) {
            values.put("msg_content", jumpUrls.mTitle);
        } else {
            values.put("msg_content", msgContent);
        }

        values.put("ctime", sendTime);

        if (messageType == 2 || messageType == 17 || messageType == 20) {
            values.put("send_state", 0);
        } else {
            values.put("send_state", 1);
        }

        // 为了在会话列表获取系统消息
        if (messageType == 20) {
            // Only type 20 keeps its own msg_type on the conversation row, and every other message
            // type writes 0 there.
            values.put("msg_type", 20);

        } else {
            values.put("msg_type", 0);
        }

        // This body writes a one-to-one conversation (ChatMessagesContract above, conversation_type
        // 0 here, the peer's name and avatar on the row); the group search and join pages add to a
        // group through insertPeopleMessageWithType, whose body writes the group tables.
        values.put("conversation_type", 0);
        // The conversation row is keyed by gid in group_id_conversation_uk and takes groupHeadPic
        // and groupName, while the message row above took the sender's portrait and name.
        values.put("avatar_url", groupHeadPic);

        values.put("group_id_conversation_uk", gid);
        values.put("conversation_name", groupName);
        ContentProviderOperation groupOperation = ContentProviderOperation.newInsert(CloudP2PContract.ConversationContract
                                .buildConversationsUri(mBduss)).withValues(values)
                .build();
        operations.add(groupOperation);

        // Only the first result is returned. A RemoteException returns null at once, an
        // OperationApplicationException is logged and then also ends in null, and a batch whose
        // first result has no URI returns null as well.
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(
                    CloudP2PContract.CONTENT_AUTHORITY, operations);
            if (results != null && results.length > 0 && results[0].uri != null) {
                return results[0].uri;
            }

        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            return null;

        } catch (OperationApplicationException e) {
            Logger2.e(TAG, e.getMessage(), e);

        }
        return null;

    }

    /**
     * 往群里添加一个推荐分享文件的系统通知
     *
     * @param context
     * @param gid 群ID
     * @param groupName 群名称
     * @param groupHeadPic 群头像链接
     * @param shareList 数据集合
     * @param uk 用户ID
     * @param name
     * @param portrait
     * @param messageType
     * @param imgUrls
     * @return
     */
    public Uri insertGroupShareMessage(Context context, final long gid, String groupName,
            String groupHeadPic, ArrayList<ShareFile> shareList, final long uk, final String name,
                                       final String portrait, final int messageType, String[] imgUrls) {

        // A null or empty list writes nothing and returns null, before any time is read or row is
        // built.
        if (shareList == null || shareList.isEmpty()) {
            return null;
        }

        long sendTime = TimeUtils.getTime();

        int count = shareList.size();

        // The summary is the first file's name, plus the cloudp2p_more_file string when there are
        // two or more files. For example, files a.jpg and b.jpg give a.jpg followed by that
        // string, and a.jpg alone gives just a.jpg.
        String msgContent = shareList.get(0).filename + (count > 1 ? context.getString(R.string.cloudp2p_more_file) : "");

        ContentResolver cr = context.getContentResolver();

        // msgContentEmpty is true, so the summary goes to the conversation row only. The first
        // file's id becomes min_server_ctime_fsid and count becomes files_count, which is above
        // zero and so routes the message insert through the detail URI.
        Uri imageUri = insertGroupMessageDetail(cr, gid, groupName, groupHeadPic, msgContent, null,
                sendTime, uk, name, portrait, true, messageType, shareList.get(0).id, count, imgUrls);

        // The new message's row id is parsed from the returned URI and written on every file row
        // as msg_id, so this step relies on the insert above having returned a URI.
        long msgId = ContentUris.parseId(imageUri);

        // firstSend counts the files seen. The first file row is inserted on its own through the
        // messages URI, then the thread sleeps 200 ms, and every later file row is queued for one
        // batch through the detail URI.
        int firstSend = 0;
        Uri messageFileUri = CloudP2PContract.ChatMessagesContract
                .buildMessagesUri(gid,mBduss);
        Uri messageFileDetail = CloudP2PContract.ChatMessagesContract
                .buildMessagesDetailUri(gid,mBduss);
        // The capacity is count - 1, the number of rows that will be queued after the first one is
        // inserted directly.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                count - 1);
        // One ContentValues is reused for every file. The sender, time and msg_id are set once,
        // and each pass overwrites all ten per-file columns, so no value from the previous file is
        // left behind.
        ContentValues values = new ContentValues();
        values.put("uk", uk);
        values.put("uname", name);
        values.put("ctime", sendTime);
        values.put("msg_id", msgId);
        for (ShareFile shareFile : shareList) {

            values.put("fsid", shareFile.id);
            values.put("path", shareFile.path);
            values.put("server_filename", shareFile.filename);
            values.put("size", shareFile.size);
            values.put("is_dir", shareFile.isDir);
            values.put("md5", shareFile.getMd5());
            // thumbnail_url takes the same value as path.
            values.put("thumbnail_url", shareFile.path);
            values.put("category", shareFile.category);
            values.put("server_ctime", shareFile.serverCTime);
            values.put("server_mtime", shareFile.serverMTime);

            firstSend++;

            if (firstSend == 1) {
                // The first file row is inserted synchronously, and the 200 ms pause means the
                // batched rows are written at least that long after it.
                context.getContentResolver().insert(messageFileUri, values);
                SystemClock.sleep(200);
                continue;
            }

            ContentProviderOperation operation = ContentProviderOperation.newInsert(messageFileDetail)
                    .withValues(values).withYieldAllowed(false)
                    .build();
            operations.add(operation);
        }

        // With a single file the list is empty and applyBatchOperations returns without calling
        // the provider. Its boolean result is not checked, so the message URI is returned even if
        // the batch fails.
        applyBatchOperations(context, operations);
        return imageUri;
    }

    /**
     * 往个人聊天增加消息（文本）
     *
     * @param contentResolver
     * @param uk 对方ID
     * @param msgContent 消息内容
     * @param jumpUrls 消息内容中的链接信息
     * @param messageFrom 消息来源
     * @param name 来源昵称
     * @param portrait 来源头像
     * @return
     */
    public Uri insertPeopleMessage(ContentResolver contentResolver, final long uk,
            String msgContent, final MsgRichTextBean jumpUrls, final long messageFrom,
                                   final String name, final String portrait) {

        // Delegates with the current time, type 1, sendable true and no files, so the row gets
        // send_state 1. Rich text still changes the stored type to 10.
        return insertPeopleMessageDetail(contentResolver, uk, msgContent, jumpUrls,
                TimeUtils.getTime(), messageFrom, name,
                portrait, false, 1, true, -1, 0, null);
    }

    /**
     * 增加不同类型的微聊消息类型
     *
     * @param contentResolver
     * @param uk 对方用户ID
     * @param msgContent 消息内容
     * @param jumpUrls 内容中的链接信息
     * @param messageFrom 消息来源者
     * @param name 来源昵称
     * @param portrait 来源头像
     * @param messageType 消息类型
     * @param sendable 消息是否可发送
     * @return
     */
    public Uri insertPeopleMessageWithType(ContentResolver contentResolver, final long uk,
            String msgContent, final MsgRichTextBean jumpUrls, final long messageFrom,
                                           final String name, final String portrait,
                                           int messageType, boolean sendable) {
        // Same as insertPeopleMessage but with the caller's type and sendable flag. Passing
        // sendable false or type 15 stores send_state 0 on both rows.
        return insertPeopleMessageDetail(contentResolver, uk, msgContent, jumpUrls,
                TimeUtils.getTime(), messageFrom, name,
                portrait, false, messageType, sendable, -1, 0, null);
    }

    /**
     * 往个人聊天增加消息
     * 
     * @param contentResolver contentResolver
     * @param uk uk
     * @param msgContent 消息内容
     * @param jumpUrls 消息内容中的链接信息
     * @param ctime 消息的服务器发送时间
     * @param messageFrom 消息来源
     * @param name 来源昵称
     * @param portrait 来源头像
     * @param msgContentEmpty msgContent是否有值
     * @param imgUrls 图片缩略图地址
     * @param messageType 消息类型
     * @param sendable 消息是否可发送
     * @return 返回Uri
     */
    private Uri insertPeopleMessageDetail(ContentResolver contentResolver, final long uk,
            String msgContent, final MsgRichTextBean jumpUrls, final long ctime,
                                          final long messageFrom, final String name, final String portrait,
                                          final boolean msgContentEmpty, int messageType,
                                          boolean sendable, final long minServerCtimeFsid, int files_Casount,
                                          String[] imgUrls) {
        ContentValues values = new ContentValues();
        // 本地生成msg_id, 用负数id
        values.put("msg_id", -1 * TimeUtils.getTime());

        values.put("ctime", ctime);

        // A non-null jumpUrls forces type 10 and stores the rich_text columns; otherwise
        // msg_content is written unless msgContentEmpty is true. Because type 10 is not 15, rich
        // text always leads to conversation msg_type 1 below.
        if (jumpUrls != null) {
            messageType = 10;

            values.put("rich_text_title", jumpUrls.mTitle);
            values.put("rich_text_content", jumpUrls.mContent);
            values.put("rich_text_thumb_url", jumpUrls.mThumbUrl);
            values.put("rich_text_url", jumpUrls.mUrl);
            values.put("rich_text_link_type", jumpUrls.mLinkType);

        } else if (!msgContentEmpty) {
            values.put("msg_content", msgContent);
        }

        // uk on the rows is messageFrom, the sender, while the uk parameter names the conversation
        // and goes into the message URI and group_id_conversation_uk.
        values.put("uk", messageFrom);
        values.put("uname", name);
        values.put("avatar_url", portrait);

        // 用于区分发送中的微聊消息
        if (messageType == 15 || !sendable) {

            // The value stays in values and is copied to the conversation row, because that row is
            // built by pruning these values rather than clearing them.
            values.put("send_state", 0);
        } else {

            values.put("send_state", 1);
        }

        values.put("status", 1);

        values.put("msg_type", messageType);

        if (minServerCtimeFsid != -1) {
            values.put("min_server_ctime_fsid", minServerCtimeFsid);
        }

        values.put("files_count", files_Casount);

        if (imgUrls != null) {
            int length = imgUrls.length;
            for (int i = 0; i < length; i++) {
                values.put(CloudP2PContract.ImagePreviewColumns.IMAGE_PREV_URL_COLUMNS[i], imgUrls[i]);
            }
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);

        // files_count above zero sends the insert through ConversationContract2's detail URI,
        // otherwise through its messages URI.
        ContentProviderOperation messageOperation = ContentProviderOperation.newInsert(files_Casount > 0 ? CloudP2PContract.ConversationContract2
                .buildMessagesDetailUri(uk,mBduss) : CloudP2PContract.ConversationContract2
                .buildMessagesUri(uk,mBduss)).withValues(values)
                .build();
        operations.add(messageOperation);

        // 更新会话表
        values.remove("msg_id");
        // Unlike insertGroupMessageDetail, values are pruned rather than cleared. Message-only
        // columns are removed, while uk, uname, avatar_url, ctime, send_state and any rich_text
        // columns stay and are written to the conversation row as well.
        values.remove("status");
        values.remove("min_server_ctime_fsid");
        values.remove("files_count");
        // The same preview column names are removed from the conversation values. The image
        // statistic is recorded here, once per message, when imgUrls is non-null and statistics
        // are enabled.
        if (imgUrls != null) {
            int length = imgUrls.length;
            for (int i = 0; i < length; i++) {
                values.remove(CloudP2PContract.ImagePreviewColumns.IMAGE_PREV_URL_COLUMNS[i]);
            }
            if (!MediaPathUtil.isStatisticsDisabled()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_send_all_images");
            }

        }

        // msg_content on the conversation row is the rich text title, or msgContent even when
        // msgContentEmpty kept it off the message row.
        if (jumpUrls != null) {
            values.put("msg_content", jumpUrls.mTitle);
        } else {
            values.put("msg_content", msgContent);
        }

        // 为了在会话列表获取系统消息
        if (messageType == 15) {
            // Type 15 maps to conversation msg_type 3 and every other type to 1, replacing the
            // message type put earlier in the same values.
            values.put("msg_type", 3);

        } else {
            values.put("msg_type", 1);
        }

        // This body writes a group conversation (ConversationContract2 above, conversation_type 1
        // here, the sender's uk and name on the row, which the chat list opens as a group for
        // msg_type 1 and 3).
        values.put("conversation_type", 1);

        // The conversation is keyed by the uk parameter, not by messageFrom.
        values.put("group_id_conversation_uk", uk);

        ContentProviderOperation conversationOperation = ContentProviderOperation.newInsert(CloudP2PContract.ConversationContract
                                .buildConversationsUri(mBduss)).withValues(values)
                .build();
        operations.add(conversationOperation);

        // Results are handled as in insertGroupMessageDetail: results[0] is the message URI, and a
        // RemoteException, an OperationApplicationException or a missing URI yields null.
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(
                    CloudP2PContract.CONTENT_AUTHORITY, operations);
            if (results != null && results.length > 0 && results[0].uri != null) {
                return results[0].uri;
            }

        } catch (RemoteException e) {
            Logger2.e(TAG, e.getMessage(), e);
            return null;

        } catch (OperationApplicationException e) {
            Logger2.e(TAG, e.getMessage(), e);

        }

        return null;
    }

    /**
     * 往个人聊天中添加推荐分享文件的系统通知
     * 
     * @param context context
     * @param uk uk
     * @param shareList 需要分享的文件列表
     * @param messageFrom 消息来源
     * @param name 来源昵称
     * @param portrait 来源头像
     * @param messageType 消息类型（图片还是文件）
     * @return 返回Uri
     */
    public Uri insertPeopleShareMessage(Context context, final long uk,
            List<ShareFile> shareList, final long messageFrom, String name, String portrait,
                                        final int messageType, String[] imgUrls) {

        // A null or empty list writes nothing and returns null.
        if (shareList == null || shareList.isEmpty()) {
            return null;
        }

        long sendTime = TimeUtils.getTime();
        int shareCount = shareList.size();

        // The summary is the first file name plus the more-files string for two or more files,
        // exactly as in insertGroupShareMessage.
        String msgContent = shareList.get(0).filename + (shareCount > 1 ? context.getString(R.string.cloudp2p_more_file) : "");

        ContentResolver contentResolver = context.getContentResolver();

        // The first file's id is stored as min_server_ctime_fsid on the message row.
        long minServerCtiemFsid = shareList.get(0).id;

        // sendable is true and msgContentEmpty is true, so send_state is 0 only when messageType
        // is 15, and the summary text reaches only the conversation row. shareCount above zero
        // routes the insert through the detail URI.
        Uri imageUri = insertPeopleMessageDetail(contentResolver, uk, msgContent, null, sendTime,
                messageFrom, name, portrait, true, messageType, true, minServerCtiemFsid,
                shareCount,
                imgUrls);

        // msg_id for the file rows is the inserted message's row id parsed from the returned URI,
        // so this step relies on the insert having returned one.
        long msgId = ContentUris.parseId(imageUri);

        // Same scheme as the group variant: the first file row is inserted alone through the
        // messages URI, followed by a 200 ms sleep, and the rest go through the detail URI in one
        // batch.
        int firstSend = 0;
        Uri messageFileUri = CloudP2PContract.ConversationContract2
                .buildMessagesUri(uk,mBduss);
        Uri messageFileDetail = CloudP2PContract.ConversationContract2
                .buildMessagesDetailUri(uk,mBduss);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                shareCount - 1);
        ContentValues values = new ContentValues();

        // uk on each file row is messageFrom. File rows carry no avatar, and ctime equals the
        // message's send time.
        values.put("uk", messageFrom);
        values.put("uname", name);
        values.put("msg_id", msgId);
        values.put("ctime", sendTime);
        for (ShareFile shareFile : shareList) {
            values.put("fsid", shareFile.id);
            values.put("server_filename", shareFile.filename);
            values.put("path", shareFile.path);
            values.put("is_dir", shareFile.isDir);
            values.put("size", shareFile.size);
            values.put("thumbnail_url", shareFile.path);
            values.put("md5", shareFile.getMd5());

            values.put("category", shareFile.category);
            values.put("server_ctime", shareFile.serverCTime);
            values.put("server_mtime", shareFile.serverMTime);

            firstSend++;

            if (firstSend == 1) {
                context.getContentResolver().insert(messageFileUri, values);
                SystemClock.sleep(200);
                continue;
            }

            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(messageFileDetail).withYieldAllowed(false)
                    .withValues(values).build();

            operations.add(operation);
        }

        // A single file leaves the batch empty, and the batch result is not checked before the
        // message URI is returned.
        applyBatchOperations(context, operations);
        return imageUri;
    }

    /**
     * 服务推送更新最新消息的count
     * 
     * @param resolver resolver
     */
    public boolean updateUnreadCounts(ContentResolver resolver, Map<Long, Integer> counts) {
        // Rebuilds the per-conversation notification counts in the unread table from the unread
        // counters kept on the conversation table.
        Uri uri = CloudP2PContract.UnreadMessagesContract.buildUnreadUri(mBduss);
        Cursor cursor = resolver.query(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                new String[] {
                        "group_id_conversation_uk",
                        "is_ignore_notify",
                        "msg_type",
                        "people_message_unread_count",
                        "group_message_unread_count" }, null, null, null);
        boolean hasUnread = false;

        if (cursor != null) {
            // An exception inside the loop is swallowed, so the result reflects only the rows
            // processed before it, and the cursor is still closed.
            try {
                while (cursor.moveToNext()) {
                    // Conversations with is_ignore_notify 1 are skipped, and their unread rows are
                    // left as they were.
                    boolean ignore_notify = (1 == cursor.getInt(1));
                    if (ignore_notify) {
                        continue;
                    }
                    int count = 0;
                    // msg_type picks the counter: 0 reads people_message_unread_count, 1 reads
                    // group_message_unread_count, and any other type is skipped. The type is also
                    // copied to the unread row.
                    int conversationType = cursor.getInt(2);
                    if (conversationType == 0) {
                        count = cursor.getInt(3);
                    } else if (conversationType == 1) {
                        count = cursor.getInt(4);
                    } else {
                        continue;
                    }

                    Long uk = cursor.getLong(0);
                    ContentValues values = new ContentValues();
                    values.put("notification_count", count);
                    values.put("msg_type", conversationType);

                    Logger2.d(TAG, "getCloudP2PMegCount -- uk = " + uk + ", count = "
                            + count);

                    // Update-then-insert: the unread row keyed by uk is updated, and only when no
                    // row matched is a new one inserted with the key added. For example, uk 5 with
                    // count 3 and no existing row ends as one inserted row with notification_count
                    // 3.
                    int updateRows = resolver.update(uri, values, "group_id_conversation_uk=?",
                            new String[] {
                                String.valueOf(uk)
                            });

                    if (updateRows <= 0) {
                        values.put("group_id_conversation_uk", uk);
                        resolver.insert(uri, values);
                    }
                    // Any non-zero count makes the result true. Zero counts are still written, so
                    // an earlier non-zero count is overwritten with 0.
                    if (count != 0) {
                        hasUnread = true;
                    }
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }

        return hasUnread;
    }

    /**
     * 将任务插入CLOUD_P2P_GROUP_DOWNLOAD_TASK表
     */
    public Uri insertTransferTask(ContentResolver contentResolver, TransferTaskInfo task, final int taskId) {
        // Links a download task id to the message and file it came from. The provider's insert
        // result is returned unchanged.
        ContentValues values = new ContentValues();
        values.put("from_uk", task.fromUk);
        values.put("group_id_conversation_uk", task.conversationUk);
        values.put("file_id", task.fsId);

        values.put("msg_id", task.msgId);
        values.put("msg_type", task.messageType);
        values.put("task_id", taskId);
        values.put("netdisk_path",
                task.netdiskPath);
        Uri uri = contentResolver.insert(CloudP2PContract.DownloadTaskContract.buildDownloadTaskUri(mBduss), values);
        return uri;
    }

    /**
     * 将任务插入CLOUD_P2P_GROUP_DOWNLOAD_TASK表
     */
    public Uri insertTransferTaskItem(ContentResolver contentResolver, TransferTaskItem task, int taskId) {

        // Writes the same row as insertTransferTask, but the message fields come from the item's
        // taskInfo, the file id comes from mFid, and no netdisk_path is written.
        ContentValues values = new ContentValues();

        values.put("from_uk", task.taskInfo.fromUk);
        values.put("group_id_conversation_uk", task.taskInfo.conversationUk);
        values.put("file_id", task.mFid);

        values.put("msg_id", task.taskInfo.msgId);
        values.put("msg_type", task.taskInfo.messageType);
        values.put("task_id", taskId);

        Uri uri = contentResolver.insert(CloudP2PContract.DownloadTaskContract.buildDownloadTaskUri(mBduss), values);
        return uri;
    }

    /**
     * 每次插入或删除消息时,要更新会话表中的最后一条消息
     * 
     * @param context
     * @param url
     * @return
     */
    public int refreshConversationLastMessage(Context context, Uri url) {

        // isPeopleUri decides the projection and the conversation_type written at the end, and the
        // URI's trailing id is the conversation key.
        boolean isOfficial = CloudP2PContract.ConversationMessagesContract
                .isPeopleUri(url);

        long conversation_uk = ContentUris.parseId(url);

        // The starting type is 0 for a non-zero key and 18 for key 0. It is replaced once a last
        // message has been read.
        int conversation_type;
        if (conversation_uk != 0) {
            conversation_type = 0;
        } else {
            conversation_type = 18;
        }

        Cursor cursor = null;
        // For key 282335 only messages of type 18 in that conversation are considered, so the
        // newest type-18 message becomes the conversation's last message.
        if (conversation_uk == 282335L) {
            final String[] selectionArgs = new String[] {
                    String.valueOf(18),
                    String.valueOf(282335L) };
            final String selection = "msg_type =? AND conversation_uk =? ";

            Uri messagerUri = url.buildUpon().appendPath("messages").build();
            cursor = context.getContentResolver().query(messagerUri, new String[] {
                    "msg_content",
                    "rich_text_title",
                    "ctime",
                    "send_state",
                    "server_filename",
                    "files_count",
                    "msg_type",
                    "is_official" }, selection,
                    selectionArgs, "ctime DESC LIMIT 1");

        } else {
            // Other conversations take their newest message by ctime, using one of two projections
            // chosen by isPeopleUri.
            final String orderBy = "ctime DESC LIMIT 1";

            Uri messagerUri = url.buildUpon().appendPath("messages").build();

            cursor = context.getContentResolver().query(
                    messagerUri,
                    isOfficial ? new String[] {
                            "msg_content",
                            "rich_text_title",
                            "ctime", "send_state",
                            "server_filename",
                            "files_count",
                            "msg_type",
                            "is_official"
                    } : new String[] {
                            "group_id",
                            "msg_content",
                            "rich_text_title",
                            "ctime", "send_state",
                            "server_filename",
                            "files_count",
                            "uk", "uname",
                            "name",
                            "msg_type"
                    }, null, null, orderBy);
        }

        // With no message at all the conversation row is left untouched and 0 is returned.
        if (!CursorUtils.moveToFirst(cursor)) {
            CursorUtils.safeClose(cursor);
            return 0;
        }
        int messageType = 0;

        ContentValues values = new ContentValues();
        String last_msg = "";
        try {
            if (cursor.moveToFirst()) {

                messageType = cursor
                        .getInt(cursor
                                .getColumnIndex("msg_type"));
                // conversation_type follows the message type here and is narrowed further down.
                conversation_type = messageType;
                // Types 9, 10 and 11 keep their text in rich_text_title; all other types keep it
                // in msg_content.
                if (messageType == 9
                        || messageType == 10
                        || messageType == 11) {

                    last_msg = cursor
                            .getString(cursor
                                    .getColumnIndex("rich_text_title"));
                } else {
                    last_msg = cursor.getString(cursor
                            .getColumnIndex("msg_content"));
                }

                int fileCounts = cursor.getInt(cursor
                        .getColumnIndex("files_count"));
                // A message with no text, such as a file share, falls back to server_filename,
                // plus the more-files string when files_count is above 1. For example, x.pdf with
                // files_count 3 gives x.pdf followed by that string.
                if (TextUtils.isEmpty(last_msg)) {

                    last_msg = cursor
                            .getString(cursor
                                    .getColumnIndex("server_filename")) +
                            (fileCounts > 1 ? context.getString(R.string.cloudp2p_more_file) : "");

                }
                values.put("msg_content", last_msg);
                values.put("ctime", cursor.getLong(cursor
                        .getColumnIndex("ctime")));
                values.put("send_state", cursor.getInt(cursor
                        .getColumnIndex("send_state")));
                values.put("files_count", cursor.getInt(cursor
                        .getColumnIndex("files_count")));

                // When isPeopleUri is false the row is updated as conversation_type 1 and also
                // gets the sender's uk and uname. When it is true, type 18 is kept only for a
                // type-18 last message, and every other type becomes 0.
                if (!isOfficial) {
                    conversation_type = 1;
                    values.put("uk", cursor.getLong(cursor
                            .getColumnIndex("uk")));

                    values.put("uname", cursor
                            .getString(cursor
                                    .getColumnIndex("uname")));
                } else if (conversation_type != 18) {
                    conversation_type = 0;
                }
                values.put("msg_type", conversation_type);
                // is_official is read from the cursor only for the isPeopleUri projection, which
                // is the one that selects it; otherwise 0 is written.
                values.put("is_official",
                        isOfficial ? cursor
                                .getInt(cursor
                                        .getColumnIndex("is_official"))
                                : 0);

                Logger2.d(TAG, "fetchLastMessageToConversation " + last_msg);

            } else {

                values.put("msg_content", "");
                values.put("send_state", 0);
            }

        } catch (Exception ignored) {

        } finally {
            cursor.close();
        }

        // The update matches both the key and the type worked out above, so a type-18 last message
        // updates only the type-18 row for that key. The number of rows changed is returned.
        int updatedRows = context.getContentResolver().update(
                CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                values,
                "group_id_conversation_uk=? AND conversation_type=?",
                new String[] {
                        String.valueOf(conversation_uk), String.valueOf(conversation_type)
                });
        return updatedRows;
    }

    /**
     * 往推荐会话插入消息
     * 
     * @return
     */
    public Uri insertRecommendPageTip(Context context) {
        // Adds the recommend entry to the conversation list with key -1, conversation and message
        // type 5, send_state 0 and the current time.
        ContentValues values = new ContentValues();
        values.put("msg_content",
                context.getString(R.string.recommand_page_tip));
        values.put("ctime", TimeUtils.getTime());
        values.put("send_state", 0);
        values.put("group_id_conversation_uk", -1L);
        values.put("conversation_name",
                context.getString(R.string.recommand_title));
        values.put("conversation_type", 5);
        values.put("msg_type", 5);

        return context.getContentResolver().insert(
                CloudP2PContract.ConversationContract.buildConversationsUri(mBduss), values);

    }

    /**
     * Builds the new-follow conversation entry from the newest new-friend row. The remark, or
     * uname when the remark is empty, fills a format string chosen by newfriend_type.
     */
    public Uri insertNewFollowMessage(Context context) {
        final Cursor cursor = context.getContentResolver().query(
                CloudP2PContract.ConversationMessagesContract.buildNewFriendUri(mBduss),
                null, null, null, "ctime desc limit 1");

        String followContent = "";
        String remark = "";
        // status stays -1 when there is no row, but remark then stays empty too, so the text is
        // left empty.
        int status = -1;
        try {
            if (CursorUtils.moveToFirst(cursor)) {
                remark = cursor.getString(cursor
                        .getColumnIndex("remark"));

                status = cursor.getInt(cursor.getColumnIndex("newfriend_type"));

                if (TextUtils.isEmpty(remark)) {
                    remark = cursor.getString(cursor
                            .getColumnIndex("uname"));
                }

            }
        } finally {
            CursorUtils.safeClose(cursor);
        }

        // Statuses 0, 1 and 2 pick their own strings, and any other status uses the reject string.
        // For example, status 1 with remark r formats new_follow_content_add with r.
        if (!TextUtils.isEmpty(remark)) {
            if (status == 0) {
                followContent = String.format(
                        context.getString(R.string.new_follow_content_please), remark);

            } else if (status == 1) {
                followContent = String.format(
                        context.getString(R.string.new_follow_content_add), remark);

            } else if (status == 2) {
                followContent = String.format(
                        context.getString(R.string.new_follow_content_ask),
                        remark);

            } else {
                followContent = String.format(
                        context.getString(R.string.new_follow_content_reject),
                        remark);

            }

        }

        // Inserted with key -1 and type 12. An empty followContent is inserted all the same.
        ContentValues cv = new ContentValues();
        cv.put("msg_content", followContent);
        cv.put("ctime",
                TimeUtils.getTime());
        cv.put("send_state", 0);
        cv.put("group_id_conversation_uk", -1L);
        cv.put("conversation_name",
                context.getString(R.string.conversation_new_follow_title));
        cv.put("conversation_type", 12);
        cv.put("msg_type", 12);
        return context.getContentResolver().insert(
                CloudP2PContract.ConversationContract.buildConversationsUri(mBduss), cv);
    }

    /**
     * 如果需要，插入上传帮助指南
     *
     * @param context
     * @return
     */
    public Uri insertShareGuideMessage(Context context) {

        // The flag defaults to true and is set to false and committed before the insert, so the
        // guide is inserted at most once while the preference stays false. Later calls return null
        // even if this insert fails.
        if (!ConfigPreferences.getInstance()
                .getBoolean("show_cloude_p2p_share_guide1", true)) {
            return null;
        }

        final ContentValues cv = new ContentValues();
        cv.put("msg_content",
                context.getString(R.string.share_file_guide_item_content));
        cv.put("ctime",
                TimeUtils.getTime());
        cv.put("send_state", 0);
        // The guide row uses key -2 and conversation and message type 8.
        cv.put("group_id_conversation_uk", -2L);
        cv.put("conversation_name",
                context.getString(R.string.share_file_guide_item_title));
        cv.put("conversation_type", 8);
        cv.put("msg_type", 8);

        ConfigPreferences cp = ConfigPreferences.getInstance();
        cp.putBoolean("show_cloude_p2p_share_guide1", false);
        cp.commit();

        return context.getContentResolver().insert(
                CloudP2PContract.ConversationContract.buildConversationsUri(mBduss), cv);
    }

    /**
     * 修改好友申请记录本地状态
     */
    public void updateNewFriendStatus(Context context, final int status, long fuk) {

        // Uses the bduss from AccountUtils rather than mBduss, and matches the new-friend rows by
        // uk, setting newfriend_status on each of them.
        ContentValues values = new ContentValues();
        Uri uri = CloudP2PContract.ConversationMessagesContract
                .buildNewFriendUri(AccountUtils.getInstance().getBduss());

        values.put("newfriend_status", status);

        if (uri == null) {
            return;
        }
        context.getContentResolver().update(uri, values,
                "uk= ?",
                new String[] {
                        String.valueOf(fuk)

                });

    }

    /**
     * Turns every row under the given URI whose status is 0 into status 1.
     */
    public void setMessagesRead(Uri uri) {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);

        String selection = "status=?";
        BaseApplication.getContext().getContentResolver()
                .update(uri, values, selection,
                        new String[] {
                                String.valueOf(0)
                        });
    }

    public void markMessageReadByMsgId(Uri uri, long notificationMsgId) {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);

        // notificationMsgId is concatenated into the selection, so only the status value is a
        // bound argument. Only that message's rows move from 0 to 1.
        String selection = "status=? AND msg_id=" + notificationMsgId;
        BaseApplication.getContext().getContentResolver()
                .update(uri, values, selection,
                        new String[] {
                                String.valueOf(0)
                        });
    }

    /**
     * Marks every unread row under this account's messages URI as read.
     */
    public void markAllMessagesRead() {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);

        String selection = "status=?";
        BaseApplication.getContext().getContentResolver()
                .update(CloudP2PContract.ConversationMessagesContract.buildMessagesUri(mBduss),values, selection,
                        new String[] {
                                String.valueOf(0)
                        });
    }

    /**
     * Marks every unread row under this account's new-friend URI as read.
     */
    public void markNewFriendMessagesRead() {
        ContentValues values = new ContentValues(1);
        values.put("status", 1);

        String selection = "status=?";
        BaseApplication.getContext().getContentResolver()
                .update(CloudP2PContract.ConversationMessagesContract.buildNewFriendUri(mBduss),values, selection,
                        new String[] {
                                String.valueOf(0)
                        });
    }

    /**
     * 用户退出时关闭数据库
     *
     * @param context
     */
    public void closeDatabase(Context context) {
        // Sends a single update to the close URI inside applyBatch, carrying one column value. Any
        // exception, checked or not, is only logged.
        ContentProviderOperation e;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        e = ContentProviderOperation.newUpdate(CloudP2PContract.DatabaseContract.buildCloseUri(mBduss))
                .withValue("empty", "empty").build();

        operations.add(e);
        try {
            context.getContentResolver().applyBatch(
                    CloudP2PContract.CONTENT_AUTHORITY,
                    operations);

        } catch (RemoteException ex) {
            Logger2.e(TAG, "", ex);

        } catch (OperationApplicationException ex) {
            Logger2.e(TAG, "", ex);

        } catch (Exception ex) {
            Logger2.e(TAG, "closeDatabase", ex);

        }
    }

    /**
     * 设置成加入黑名单
     * 
     * @param contentResolver
     * @param uk 用户uk
     */
    public void setBanded(ContentResolver contentResolver, String bduss, long uk) {
        // Sets is_banded to 1 on the row under buildGroupUri(uk, bduss) with no selection, using
        // the bduss argument rather than mBduss.
        ContentValues values = new ContentValues(1);
        values.put("is_banded", 1);

        contentResolver.update(
                CloudP2PContract.ConversationUriBuilder.buildGroupUri(uk, bduss),
                values, null, null);
    }

    /**
     * 设置成取消黑名单
     * 
     * @param resolver
     * @param bduss
     * @param uk 用户uk
     */
    public void setUnbanded(ContentResolver resolver, String bduss, long uk) {
        // Clears is_banded to 0 the same way setBanded sets it, with the same URI and no
        // selection.
        ContentValues values = new ContentValues(1);
        values.put("is_banded", 0);

        resolver.update(
                CloudP2PContract.ConversationUriBuilder
                        .buildGroupUri(Long.valueOf(uk), bduss), values, null,
                null);
    }

    /**
     * Collects one GroupMsgBean per row with is_synced 0, passing group_id, msg_id and ctime to
     * the constructor in that order. The list is empty when nothing matches or the cursor is null.
     */
    public ArrayList<GroupMsgBean> getUnsyncedGroupMessages(Context context) {
        ArrayList<GroupMsgBean> messageBeans = new ArrayList<GroupMsgBean>();

        Uri GroupChatMessagesUri = CloudP2PContract.GroupChatMessages.buildMessagesUri(mBduss);
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(GroupChatMessagesUri, new String[] {
                    "is_synced",
                    "group_id",
                    "ctime",
                    "msg_id" }, "is_synced=0", null,
                    null);
            if (CursorUtils.moveToFirst(cursor)) {
                do {
                    messageBeans.add(new GroupMsgBean(cursor.getLong(1), cursor.getLong(3), cursor
                            .getLong(2)));
                } while (cursor.moveToNext());
            }

        } finally {
            CursorUtils.safeClose(cursor);
        }

        return messageBeans;
    }

    /**
     * Returns the newest ctime under the groups URI, or 0 when there is no row or no cursor.
     */
    public long getLatestGroupMessageTime(Context context) {
        final Uri uri = CloudP2PContract.ConversationUriBuilder.buildGroupsUri(mBduss);
        final Cursor cursor = context.getContentResolver().query(uri,
                new String[] {
                        "ctime"
                },
                null,
                null,
                "ctime DESC LIMIT 1");

        try {
            if (CursorUtils.moveToFirst(cursor)) {
                return cursor.getLong(0);
            }
        } finally {
            CursorUtils.safeClose(cursor);
        }
        return 0;
    }

    /**
     * 构造缓存操作集
     *
     * @param shareList 分享的文件列表
     * @param msgType   消息类型
     * @param msgId     消息ID
     * @param gid       群ID
     * @param isPhoto   是否是图片
     * @return 操作
     */
    public ArrayList<ContentProviderOperation> buildUploadOperations(List<ShareFile> shareList,
                                                                     int msgType, long msgId,
                                                                     long gid, boolean isPhoto) {
        // Builds the inserts without applying them; applyUploadOperations runs them later. Each
        // file gets one upload row in state 100 with is_origin_photo 1, is_video taken from the
        // path's type, a remote target from genRemoteUrl and the local file's current size.
        ContentValues values;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        ConfigUpload configUpload = (ConfigUpload) AccountUtils.getInstance().getConfig("upload");

        Uri followsUri = CloudP2PContract.FollowsUriBuilder.buildUploadUri(mBduss);

        for (ShareFile shareFile : shareList) {
            values = new ContentValues();

            values.put("local_url", shareFile.path);

            // 原图发送
            values.put("is_origin_photo", 1);

            values.put("is_video", FileType.isVideo(shareFile.path) ? 1 : 0);

            // 本地地址
            values.put("local_url", shareFile.path);
            // 目标地址
            values.put("remote_url", genRemoteUrl(shareFile.path, shareFile.filename));
            // 文件大小
            values.put("size", getFileSize(shareFile.path));
            // msg_id, msg_type and gid tie the row to its message. sendShareMessage,
            // reportFailedUploadStatistics and deleteAfterSend select upload rows by these three
            // values, and finishUpload later finds the message's file row by the fsid stored here.
            values.put("msg_id", msgId);
            // 消息类型
            values.put("msg_type", msgType);
            // 群id
            values.put("group_id_conversation_uk", gid);

            // 待上传
            values.put("state", 100);

            // fsid
            values.put("fsid", shareFile.id);
            // 文件名
            values.put("server_filename", shareFile.filename);

            // Yields are not allowed inside the batch, so a batch of these inserts is not split by
            // yield points.
            ContentProviderOperation operation = ContentProviderOperation.newInsert(followsUri).withValues(values)
                    .withYieldAllowed(false).build();

            operations.add(operation);

        }
        return operations;
    }

    /**
     * 应用操作集到数据库
     *
     * @param operations 操作集
     * @param msgType    消息类型
     * @param msgId      消息ID
     * @param gid        群ID
     */
    public void applyUploadOperations(ArrayList<ContentProviderOperation> operations, int msgType,
                                      long msgId, long gid) {
        // 批量更新数据库
        applyBatchOperations(BaseApplication.getContext(), operations);
        // 通知UI刷新
        notifyMessageChanged(msgType, gid, msgId);
    }

    /**
     * 文件上传失败后更新偏移量
     *
     * @param resolver  ContentResolver
     * @param offset    偏移量
     * @param followId  转存任务ID
     * @param gid       群ID
     * @param msgId     消息ID
     * @param groupType 类型
     * @return
     */
    public int updateUploadOffset(ContentResolver resolver, final long offset, final long followId,
                                  final long gid, final long msgId, final int groupType) {
        // Writes only offset_size to the row with this _id through the progress URI, then notifies
        // observers of the message. Returns the number of rows changed.
        int updateRows = 0;

        final Uri uri = CloudP2PContract.FollowsUriBuilder.buildUploadProgressUri(mBduss);
        final String selection = "_id=?";
        final String[] selectionArgs = new String[] {
                String.valueOf(followId)
        };

        final ContentValues values = new ContentValues();
        values.put("offset_size", offset);

        updateRows = resolver.update(uri, values, selection, selectionArgs);

        notifyMessageChanged(groupType, gid, msgId);

        return updateRows;
    }

    /**
     * 更新文件上传状态
     *
     * @param resolver  ContentResolver
     * @param state     状态
     * @param followId  转存任务ID
     * @param gid       群ID
     * @param msgId     消息ID
     * @param groupType 类型
     * @param offset    最后上传的偏移量
     * @param fsid      文件ID
     * @return
     */
    public int updateUploadState(ContentResolver resolver, final int state, final long followId,
                                 final long gid, final long msgId, final int groupType,
                                 final int fsid, final long offset) {
        // Writes state, the fsid into extra_info_num and the offset through the upload URI, keyed
        // by _id, then notifies observers of the message.
        int updateRows = 0;

        final Uri uri = CloudP2PContract.FollowsUriBuilder.buildUploadUri(mBduss);
        final String selection = "_id=?";
        final String[] selectionArgs = new String[] {
                String.valueOf(followId)
        };

        final ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("extra_info_num", fsid);
        values.put("offset_size", offset);

        updateRows = resolver.update(uri, values, selection, selectionArgs);

        notifyMessageChanged(groupType, gid, msgId);

        return updateRows;
    }

    /**
     * 文件上传成功
     *
     * @param resolver  ContentResolver
     * @param followId  转存任务ID
     * @param msgId     消息ID
     * @param groupType 类型
     * @param gid       群ID
     * @param res       服务器返回值
     */
    public void finishUpload(ContentResolver resolver,
                             final long followId,
                             final long filesRtask,
                             final long msgId,
                             final int groupType,
                             final long gid,
                             CreateFileRes res) {

        // Both updates run in one batch. The upload row moves to state 110 with the server's fsid
        // and final size, and the message's file row, found by its old fsid filesRtask and msgId,
        // takes the server's fsid, path, name, category, md5, times and size.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // 更新
        operations.add(ContentProviderOperation.newUpdate(CloudP2PContract.FollowsUriBuilder.buildUploadUri(mBduss))
                .withValue("state", 110)
                .withValue("fsid", res.fsid)
                .withValue("offset_size", res.size)
                .withSelection("_id=?", new String[] {
                        String.valueOf(followId)
                })
                .build());

        // 更新消息表
        operations.add(ContentProviderOperation.newUpdate(groupType == 1 ?
                CloudP2PContract.GroupFilesContract.buildFilesUri(gid,mBduss)
                : CloudP2PContract.PeopleFilesContract
                .buildFilesUri(gid,mBduss))
                .withValue("fsid", res.fsid)
                .withValue("path", res.path)
                .withValue("thumbnail_url", res.path)
                .withValue("server_filename", res.filename)
                .withValue("category", res.category)
                .withValue("md5", res.md5)
                .withValue("server_ctime", res.ctime)
                .withValue("server_mtime", res.mtime)
                .withValue("size", res.size)
                .withSelection("fsid=? AND msg_id=?", new String[] {
                        String.valueOf(filesRtask), String.valueOf(msgId)
                })
                .build());

        // 执行操作集
        applyBatchOperations(BaseApplication.getContext(), operations);

        // After the batch, observers are notified, the failure statistics check starts on its own
        // task, and sendShareMessage decides whether every file of the message is done.
        notifyMessageChanged(groupType, gid, msgId);

        // 统计文件上传管理
        reportFailedUploadStatistics(resolver, msgId, groupType, gid);

        // 发送分享消息
        if (sendShareMessage(msgId, groupType, gid)) {

            // Only when the share was sent does a one-shot Timer wait 3000 ms, then delete the
            // message's upload rows and record a success statistic for groupType 1 or any other
            // type.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Cancelling the Timer from inside its own task lets the Timer's thread end
                    // after this single run.
                    timer.cancel();
                    // 删除消息
                    deleteAfterSend(msgId, gid, groupType);

                    // 文件上传管理统计
                    if (groupType == 1) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_upload_success_group");

                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_upload_success_people");
                    }
                }
            };

            timer.schedule(task, 3000);
        }
    }

    /**
     * 上传失败后上报失败的统计
     * 
     * @param resolver
     * @param msgId
     * @param groupType
     * @param gid
     */
    public void reportFailedUploadStatistics(final ContentResolver resolver, final long msgId,
            final int groupType,
            final long gid) {
        // The queries run on a StatisticsTask started here, so the caller does not wait for them.
        new StatisticsTask("statisticFailedMessageUploadRunnable") {
            @Override
            protected void performExecute() throws Exception {

                final Uri uri = CloudP2PContract.FollowsUriBuilder.buildUploadUri(mBduss);
                // Finds the largest _id among the message's upload rows; a null cursor or no row
                // ends the task quietly.
                final String[] projection = new String[] {
                        new Column("_id").max()
                };
                final String having = null;
                final String selection = "msg_id=? AND msg_type=? AND group_id_conversation_uk=?";
                final String[] selectionArgs = new String[] {
                        String.valueOf(msgId), String.valueOf(groupType), String.valueOf(gid)
                };

                Cursor cursorMax = resolver.query(uri, projection, selection, selectionArgs, having);
                if (cursorMax == null) {
                    return;
                }
                int rowId = -1;
                try {
                    if (cursorMax.moveToFirst()) {
                        rowId = cursorMax.getInt(0);
                    }
                } catch (Exception e) {
                } finally {
                    cursorMax.close();
                }

                if (rowId < 0) {
                    return;
                }

                // Goes on only if that newest row is in state 106 or 110.
                Cursor cursor = resolver.query(uri, new String[] {
                                "_id" },
                        "_id=? AND (state=? OR state=?)",
                        new String[] {
                                String.valueOf(rowId),
                                String.valueOf(106),
                                String.valueOf(110)
                        }, null);
                if (cursor == null) {
                    return;
                }
                boolean hasSuccessed = false;
                try {
                    hasSuccessed = cursor.getCount() > 0;
                } catch (Exception e) {
                } finally {
                    cursor.close();
                }
                if (!hasSuccessed) {
                    return;
                }

                // Any upload row of the message in state 106 then records the failure statistic
                // for groupType 1 or for every other type. For example, three rows with the newest
                // at 110 and one at 106 record once.
                cursor = resolver.query(uri, new String[] {
                        "_id"
                }, "msg_id=? AND msg_type=? AND group_id_conversation_uk=? AND state=?", new String[] {
                        String.valueOf(msgId),
                        String.valueOf(groupType),
                        String.valueOf(gid),
                        String.valueOf(106)
                }, null);
                if (cursor == null) {
                    return;
                }
                try {
                    if (cursor.getCount() > 0) {

                        // 多文件分享失败
                        if (1 == groupType) {
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp(
                                            "cloudp2p_upload_failed_group");

                        } else {
                            NetdiskStatisticsLogForMutilFields.getInstance()
                                    .recordOp(
                                            "cloudp2p_upload_failed_people");
                        }
                    }
                } catch (Exception e) {
                } finally {
                    cursor.close();
                }
            }
        }.start();
    }

    /**
     * 发送分享消息
     *
     * @param msgId     消息ID
     * @param groupType 消息类型
     * @param gid       群ID
     * @return
     */
    private boolean sendShareMessage(final long msgId, final int groupType, final long gid) {
        // Counts the message's upload rows below state 110. Any such row means files are still
        // pending, and false is returned without touching the message.
        boolean send = true;

        Cursor cursor = BaseApplication
                .getContext()
                .getContentResolver()
                .query(CloudP2PContract.FollowsUriBuilder
                        .buildUploadUri(mBduss),
                        new String[] {
                                new Column("state").count()
                        }, "msg_id=? AND msg_type=? AND group_id_conversation_uk=? AND state < 110",
                        new String[] {
                                String.valueOf(msgId), String.valueOf(groupType),
                                String.valueOf(gid)
                        },
                        null);
        try {
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                send = false;
            }

        } catch (Exception e) {
            Logger2.e(TAG, "query fsid error", e);

        } finally {
            CursorUtils.safeClose(cursor);
        }

        if (!send) {
            return false;
        }

        Logger2.i(TAG, "send share starting...");

        final Uri uri;
        final Uri selectUri;
        final int type;
        // groupType 1 selects ConversationContract2 URIs and type 1; any other value selects
        // ChatMessagesContract URIs and type 0.
        if (groupType == 1) {
            uri = CloudP2PContract.ConversationContract2
                    .buildMessageFilesUri(gid, msgId,mBduss);

            selectUri = CloudP2PContract.ConversationContract2
                    .buildMessagesUri(gid,mBduss);
            type = 1;

        } else {
            uri = CloudP2PContract.ChatMessagesContract
                    .buildMessageFilesUri(gid, msgId,mBduss);

            selectUri = CloudP2PContract.ChatMessagesContract
                    .buildMessagesUri(gid,mBduss);
            type = 0;
        }

        // Sets msg_type on the message row to that type before the file rows are read.
        ContentValues values = new ContentValues(1);
        values.put("msg_type", type);
        int updateRows = BaseApplication.getContext()
                .getContentResolver()
                .update(selectUri, values,
                        "msg_id=?",
                        new String[] {
                                String.valueOf(msgId)
                        });
        Logger2.v(TAG, "update message count:" + updateRows);

        String[] projection = new String[] {
                "fsid", "path"
        };
        // Reads the message's file rows in _id order. A null cursor still returns true, so
        // finishUpload goes on to delete the upload rows.
        Cursor c = BaseApplication.getContext()
                .getContentResolver()
                .query(uri, projection,
                        "msg_id=?",
                        new String[] {
                                String.valueOf(msgId)
                        }, "_id");
        if (c == null) {
            return true;
        }
        long[] fsids = null;
        try {
            int count = c.getCount();
            if (count != 0) {
                fsids = new long[c.getCount()];
                String path;
                // isImages starts true only for two or more files and stays true while every path
                // is an image, with rows past index 50 counted as images whatever their path. Rows
                // 1 to 5 fill path2 to path6; the first non-image clears them, and since isImages
                // then stays false no later row fills them. For example, three images give path2
                // and path3, while image, document, image leaves every preview null.
                boolean isImages = count > 1;

                // 5碗图片预览地址
                String path2 = null;
                String path3 = null;
                String path4 = null;
                String path5 = null;
                String path6 = null;

                for (int i = 0; i < fsids.length; i++) {
                    c.moveToNext();
                    fsids[i] = c.getLong(0);
                    path = c.getString(1);

                    // 是否全部是图片，设置图片预览地址和图片数量
                    if (FileType.isImage(path) || i > 50) {
                        isImages = isImages & true;

                        if (isImages) {
                            switch (i) {
                                case 5:
                                    path6 = path;
                                    break;
                                case 4:
                                    path5 = path;
                                    break;
                                case 3:
                                    path4 = path;
                                    break;
                                case 2:
                                    path3 = path;
                                    break;
                                case 1:
                                    path2 = path;
                                    break;
                            }
                        }

                    } else {
                        isImages = false;
                        path2 = null;
                        path3 = null;
                        path4 = null;
                        path5 = null;
                        path6 = null;
                    }
                }

                ContentValues imageValues = new ContentValues();
                // The first file's fsid and the total count go onto the message row together with
                // the previews.
                imageValues.put("min_server_ctime_fsid", fsids[0]);
                imageValues.put("files_count", fsids.length);
                imageValues.put("image_prev_url2", path2);
                imageValues.put("image_prev_url3", path3);
                imageValues.put("image_prev_url4", path4);
                imageValues.put("image_prev_url5", path5);
                imageValues.put("image_prev_url6", path6);

                if (!MediaPathUtil.isStatisticsDisabled()) {
                    if (isImages) {
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .recordOp("cloudp2p_send_all_images");
                    }
                }

                BaseApplication.getContext()
                        .getContentResolver()
                        .update(selectUri,
                                imageValues,
                                "msg_id=?",
                                new String[] {
                                        String.valueOf(msgId)
                                });

                // 发送到服务端
                ArrayList<String> gids = new ArrayList<String>();
                gids.add(String.valueOf(gid));

                // The files are posted for the single gid with send type 3 for groupType 0 and 4
                // otherwise, in the order they were read.
                if (fsids.length != 0) {
                    CloudP2PGroupService.sendMessageFiles(
                            BaseApplication.getContext(),
                            gids, groupType == 0 ? 3 : 4,
                            msgId, fsids);
                }
            }

        } catch (Exception e) {
            Logger2.e(TAG, "query fsid error", e);

        } finally {
            c.close();
        }

        // True is returned even when the file step threw, since that exception is only logged.
        return true;
    }

    /**
     * 重试文件上传
     *
     * @param msgId     消息ID
     * @param groupType 消息类型
     * @param gid       群ID
     * @param followIds 上传任务ID
     */
    public void reUploadMessages(final long msgId,
                                 final int groupType,
                                 final long gid,
                                 Collection<Integer> followIds) {
        // Re-creates the chosen upload rows: each row matching followIds is copied into a new
        // insert with the same file, target, message and upload columns, and a delete in the same
        // batch removes the old rows.
        final long now = TimeUtils.getTime();
        NetworkStatusHolder.reset();

        // The ids are joined into an IN list, so ids 4 and 7 give _id IN(4,7). The copies get new
        // _ids, so the delete that runs after the inserts removes only the originals.
        final String delete_where = "_id IN(" + TextUtils.join(",", followIds) + ")";
        Logger2.d(TAG, "delete upload where:" + delete_where);
        final Uri uri = CloudP2PContract.FollowsUriBuilder
                .buildUploadUri(mBduss);
        final Cursor cursor = BaseApplication.getContext().getContentResolver().query(uri,
                new String[] {
                        "_id",
                        "local_url",
                        "remote_url",
                        "size",
                        "msg_id",
                        "msg_type",
                        "fsid",
                        "group_id_conversation_uk",
                        "date",
                        "upload_id",
                        "quality",
                        "is_origin_photo",
                        "is_video"
                }, delete_where, null, null);
        if (cursor == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            // state and offset_size are not among the copied columns, and is_origin_photo and
            // is_video are written as booleans from their stored 1 or 0.
            while (cursor.moveToNext()) {
                // 准备在数据库中插入的值
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("local_url", cursor.getString(1))
                        .withValue("remote_url", cursor.getString(2))
                        .withValue("size", cursor.getLong(3))
                        .withValue("msg_id", cursor.getLong(4))
                        .withValue("msg_type", cursor.getInt(5))
                        .withValue("fsid", cursor.getLong(6))
                        .withValue("group_id_conversation_uk", cursor.getLong(7))
                        .withValue("date", cursor.getLong(8))
                        .withValue("upload_id", cursor.getString(9))
                        .withValue("quality", cursor.getInt(10))
                        .withValue("is_origin_photo", 1 == cursor.getInt(11))
                        .withValue("is_video", 1 == cursor.getInt(12))
                        .build());
            }

            // 准备删除
            operations.add(ContentProviderOperation.newDelete(uri)
                    .withSelection(delete_where, null)
                    .build());

            // 提交操作
            applyBatchOperations(BaseApplication.getContext(), operations);

            // 通知UI刷新
            notifyMessageChanged(groupType, gid, msgId);

            Logger2.d(TAG, "reUpload mills:" + (TimeUtils.getTime() - now));

        } catch (Exception e) {
            Logger2.w(TAG, "", e);

        } finally {
            cursor.close();
        }
    }

    /**
     * 上传成功后删除上传记录
     *
     * @param msgId     消息ID
     * @param gid       群ID
     * @param groupType 消息类型
     * @return
     */
    public int deleteAfterSend(final long msgId, final long gid, final int groupType) {
        // Deletes every upload row of the message in this conversation and type and returns the
        // count. finishUpload calls it 3000 ms after a successful send.
        NetworkStatusHolder.reset();
        int deleted = BaseApplication
                .getContext()
                .getContentResolver()
                .delete(CloudP2PContract.FollowsUriBuilder
                                .buildUploadUri(mBduss),
                        "msg_id=? AND group_id_conversation_uk=? AND msg_type=?",
                        new String[] {
                                String.valueOf(msgId),
                                String.valueOf(gid),
                                String.valueOf(groupType)
                        });
        Logger2.d(TAG, "delete after send:" + deleted);
        return deleted;
    }

    /**
     * 消息改变后发出通知，以便UI刷新
     *
     * @param type 消息类型
     * @param gid  群ID
     * @param id   消息ID
     */
    private void notifyMessageChanged(int type, long gid, long id) {

        Uri notifyUri = null;

        // Type 1 notifies the group message URI and 0 the people URI, both built with the flag
        // true. Any other type is logged and nothing is notified. notifyChange is called with no
        // observer to skip and without requesting sync.
        switch (type) {
            case 1:

                notifyUri = CloudP2PContract.FollowsUriBuilder.buildGroupMessageUri(mBduss,
                        gid, id, true);
                break;
            case 0:

                notifyUri = CloudP2PContract.FollowsUriBuilder.buildPeopleMessageUri(mBduss,
                        gid, id, true);
                break;
            default:
                Logger2.w(TAG, "type:" + type + "dose not exists");
                break;
        }

        if (notifyUri == null) {
            return;
        }
        BaseApplication.getContext()
                .getContentResolver()
                .notifyChange(notifyUri, null, false);
    }

    /**
     * 提交数据库操作
     *
     * @param context    context
     * @param operations 操作
     * @return
     */
    private boolean applyBatchOperations(Context context,
                                         ArrayList<ContentProviderOperation> operations) {

        // Returns false for a null or empty list without calling the provider, false when
        // applyBatch throws RemoteException or OperationApplicationException (both logged) or
        // returns no results, and true otherwise.
        if (operations == null || operations.isEmpty()) {
            return false;
        }
        ContentProviderResult[] rst = null;
        try {
            rst = context.getContentResolver().applyBatch(
                    CloudP2PContract.CONTENT_AUTHORITY, operations);
        } catch (RemoteException e) {
            Logger2.e(TAG, "flush", e);
        } catch (OperationApplicationException e) {
            Logger2.e(TAG, "flush", e);
        }

        if (rst == null || rst.length == 0) {
            return false;
        }

        return true;
    }

    /**
     * 产生目标文件地址
     *
     * @param localPath 本地文件地址
     * @param filename  文件名
     * @return
     */
    private String genRemoteUrl(String localPath, String filename) {
        // Picks the upload target from the kind of local path: a media file, a path that
        // isDirectoryPath accepts, or any other file.
        String remoteUrl = null;

        if (FileType.isMediaFile(localPath)) {
            // 检查文件是否在相册上备份
            String parentPath = new File(localPath).getParent();

            // A media file with no parent, or whose parent is the connector alone, goes straight
            // under AlbumBackupHelper.DEFAULT_BACKUP_PATH followed by the connector and its file
            // name.
            if (parentPath == null || FileUtils.FileNameUtils.PATH_CONNECTOR.equals(parentPath)) {
                remoteUrl = AlbumBackupHelper.DEFAULT_BACKUP_PATH + FileUtils.FileNameUtils.PATH_CONNECTOR
                        + FileUtils.FileNameUtils.getFileName(localPath);

            } else {
                // Otherwise the backup remote path that AlbumBackupHelper reports for the parent
                // folder is used as the target folder when it is non-empty.
                String remotePath = new AlbumBackupHelper().getBackupRemotePath(parentPath);

                if (TextUtils.isEmpty(remotePath)) {
                    Logger2.d(TAG, "genRemoteUrl parentPath is null");
                    // With no backup path, the local parent path is cut at its last connector. The
                    // segment after the remaining path's last connector, or the whole remaining
                    // path when the earlier cut position plus one is not below its length, names
                    // the folder under the backup root.
                    parentPath = FileUtils.FileNameUtils.getParentPath(localPath);
                    int lastIndex = parentPath.lastIndexOf(FileUtils.FileNameUtils.PATH_CONNECTOR);

                    if (lastIndex != -1) {
                        parentPath = parentPath.substring(0, lastIndex);
                    }
                    String parentDir;
                    lastIndex++;
                    if (lastIndex < parentPath.length()) {
                        parentDir = parentPath.substring(parentPath.lastIndexOf(FileUtils.FileNameUtils.PATH_CONNECTOR) + 1);

                    } else {
                        parentDir = parentPath;
                    }

                    remoteUrl = AlbumBackupHelper.DEFAULT_BACKUP_PATH + FileUtils.FileNameUtils.PATH_CONNECTOR
                            + parentDir + FileUtils.FileNameUtils.PATH_CONNECTOR + FileUtils.FileNameUtils.getFileName(localPath);

                } else {
                    remoteUrl = remotePath + FileUtils.FileNameUtils.PATH_CONNECTOR + FileUtils.FileNameUtils.getFileName(localPath);
                }
            }

        } else if (FileType.isDirectoryPath(localPath)) {
            // A path accepted by isDirectoryPath keeps itself as the base and gets the fixed
            // escaped folder segment and the share's filename appended.
            remoteUrl = localPath + FileUtils.FileNameUtils.PATH_CONNECTOR + "\u597d\u53cb\u5206\u4eab"
                    + FileUtils.FileNameUtils.PATH_CONNECTOR + filename;

        } else {

            // Any other file goes to the backup root, then the same fixed segment, then its own
            // file name taken from localPath.
            remoteUrl = AlbumBackupHelper.DEFAULT_BACKUP_PATH + FileUtils.FileNameUtils.PATH_CONNECTOR
                    + "\u597d\u53cb\u5206\u4eab" + FileUtils.FileNameUtils.PATH_CONNECTOR + FileUtils.FileNameUtils.getFileName(localPath);
        }

        Logger2.d(TAG, "remote url:" + remoteUrl);

        return remoteUrl;
    }

    /**
     * 获取本地文件的大小
     *
     * @param localPath 本地文件地址
     * @return 文件大小，文件不存在时返回0
     */
    private long getFileSize(String localPath) {
        File file = new File(localPath);

        // Returns 0 when the path is missing or names a directory.
        return file.exists() && file.isFile() ? file.length() : 0;
    }

    /**
     * Returns one update per message id, setting status 4 on file rows under the group's files
     * path that match that msg_id and group_id. Nothing is applied here, and an empty array gives
     * an empty list.
     */
    public ArrayList<ContentProviderOperation> buildGroupStatusUpdates(long id, String bduss, long[] messageIds) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(messageIds.length);

        Uri updateUri = CloudP2PContract.GroupFilesContract.appendFilesPath(CloudP2PContract.ConversationUriBuilder.buildGroupUri(id, bduss));

        ContentProviderOperation op;
        for (int i = 0; i < messageIds.length; i++) {

            op = ContentProviderOperation.newUpdate(updateUri)
                    .withValue("status", 4)
                    .withSelection("msg_id=? AND group_id=?", new String[] {
                            String.valueOf(messageIds[i]), String.valueOf(id)
                    })
                    .build();

            ops.add(op);
        }

        return ops;

    }

    /**
     * Same as buildGroupStatusUpdates but under the conversation URI, matching by msg_id only.
     */
    public ArrayList<ContentProviderOperation> buildPeopleStatusUpdates(long id, String bduss, long[] messageIds) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(messageIds.length);

        Uri updateUri = CloudP2PContract.GroupFilesContract.appendFilesPath(CloudP2PContract.ConversationMessagesContract.buildConversationUri(id, bduss));

        ContentProviderOperation op;
        for (int i = 0; i < messageIds.length; i++) {

            op = ContentProviderOperation.newUpdate(updateUri)
                    .withValue("status", 4)
                    .withSelection("msg_id=?", new String[] {
                            String.valueOf(messageIds[i])
                    })
                    .build();

            ops.add(op);
        }

        return ops;

    }

    /**
     * The msg_type filter is 6 when isPeopleUri is true and 7 otherwise. specifiedIds, when given,
     * are joined into an extra IN clause.
     */
    public Set<Long> queryMessageIds(ContentResolver resolver, Uri baseUri, Collection<Long> specifiedIds) {
        HashSet<Long> messageIds;

        final boolean isGroup = CloudP2PContract.ConversationMessagesContract.isPeopleUri(baseUri);

        final String conversationTypeVal = String.valueOf(isGroup ? 6 : 7);

        final String projection = "msg_id";

        String where = "msg_type=" + conversationTypeVal;

        if (specifiedIds != null) {
            where = where + " AND msg_id IN (" + TextUtils.join(",", specifiedIds) + ")";
        }

        Cursor cursor = null;

        try {

            cursor = resolver.query(baseUri, new String[] {
                    projection
            }, where, null, null);

            // A null cursor, no matching row or any exception yields Collections.emptySet, which
            // cannot be added to, so callers must not try to change the result.
            if (cursor == null) {

                return Collections.emptySet();
            }

            if (!cursor.moveToFirst()) {

                return Collections.emptySet();
            }

            messageIds = new HashSet<Long>(cursor.getCount());

            do {

                messageIds.add(cursor.getLong(0));

            } while (cursor.moveToNext());

        } catch (Exception ex) {

            Logger2.d(TAG, "db connection is closed");

            return Collections.emptySet();

        } finally {

            if (cursor != null) {

                cursor.close();
            }
        }

        return messageIds;
    }

    /**
     * Returns every id of the chosen type, with no id filter.
     */
    public Set<Long> queryAllMessageIds(ContentResolver resolver, Uri messageUri) {

        return queryMessageIds(resolver, messageUri, null);
    }

    /**
     * 清空聊天记录
     */
    public void clearMessages(ContentResolver resolver, Uri messagesUri) {

        // Deletes every row under the URI's messages path and, in the same batch, empties
        // msg_content and resets send_state on the conversation row. The type is 1 when
        // isPeopleUri is false, else 0, and the key is the URI's trailing id.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);

        ContentProviderOperation o = ContentProviderOperation
                .newDelete(messagesUri.buildUpon().appendPath("messages").build()).build();

        operations.add(o);

        o = ContentProviderOperation
                .newUpdate(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss)).withValue(
                        "msg_content", null)
                .withValue("send_state", 0)
                .withSelection("conversation_type=? AND group_id_conversation_uk=?", new String[] {
                        String.valueOf(!CloudP2PContract.ConversationMessagesContract.isPeopleUri(messagesUri) ?
                                1
                                : 0),
                        String.valueOf(ContentUris.parseId(messagesUri))
                }).build();

        operations.add(o);
        try {
            // Both failure kinds are only logged, so the caller cannot tell whether the clear
            // happened.
            resolver.applyBatch(CloudP2PContract.CONTENT_AUTHORITY, operations);

        } catch (RemoteException ex) {
            Logger2.e(TAG, "cleanRecords", ex);

        } catch (OperationApplicationException ex) {
            Logger2.e(TAG, "cleanRecords", ex);
        }
    }

    /**
     * Recomputes a message's file summary from its first 50 file rows whose status and file_status
     * are neither 3 nor 4.
     */
    public int updateMessageFileReference(ContentResolver resolver, long msgId, long cid, boolean isGroup,
            boolean isLoadImages) {

        Logger2.d(TAG, "updateMessageFileReference");

        Uri fileUri = isGroup ? CloudP2PContract.GroupFilesContract
                .buildFileListUri(cid, mBduss, false) : CloudP2PContract.PeopleFilesContract
                .buildFileListUri(cid, mBduss, false);

        final String[] projection = new String[] {
                "fsid",
                "thumbnail_url",
                "category", "thumbnail_small_url"
        };
        final String sortOrder = "_id ASC LIMIT 50";
        final String whereClause =
                "msg_id=" + msgId + " AND status<>4 AND status<>3 AND file_status<>4 AND file_status<>3";

        Cursor cursor = resolver.query(fileUri, projection, whereClause, null, sortOrder);

        if (cursor == null) {

            return 0;
        }

        int updatedRows = 0;
        ContentValues groupFiles = new ContentValues();
        ContentValues messageFiles = new ContentValues();

        try {

            if (!cursor.moveToFirst()) {

                return updatedRows;
            }

            // files_count is the number of rows returned, at most 50 because of the LIMIT, and is
            // written as a string.
            groupFiles.put("files_count", String.valueOf(cursor.getCount()));
            messageFiles.put("files_count", String.valueOf(cursor.getCount()));

            int counter = 0;
            boolean moreThanOne = cursor.getCount() > 1;
            String[] imageUrls = new String[3];
            String path2 = null;
            String path3 = null;
            String path4 = null;
            String path5 = null;
            String path6 = null;

            // Row 0 gives min_server_ctime_fsid, rows 1 to 5 give path2 to path6 from
            // thumbnail_url, and with isLoadImages rows 1 to 3 also give the small thumbnails. The
            // loop goes on only while every row read has category 3 and more rows remain.
            do {

                switch (counter++) {

                    case 0:
                        groupFiles.put("min_server_ctime_fsid",
                                String.valueOf(cursor.getLong(0)));
                        if (isLoadImages) {
                            messageFiles.put("min_server_ctime_fsid",
                                    String.valueOf(cursor.getLong(0)));
                        }
                        break;
                    case 1:
                        path2 = cursor.getString(1);
                        if (isLoadImages) {
                            imageUrls[0] = cursor.getString(3);
                        }
                        break;
                    case 2:
                        path3 = cursor.getString(1);
                        if (isLoadImages) {
                            imageUrls[1] = cursor.getString(3);
                        }
                        break;
                    case 3:
                        path4 = cursor.getString(1);
                        if (isLoadImages) {
                            imageUrls[2] = cursor.getString(3);
                        }
                        break;
                    case 4:
                        path5 = cursor.getString(1);
                        break;
                    case 5:
                        path6 = cursor.getString(1);
                        break;
                }

                if (3 == cursor.getInt(2)) {
                    moreThanOne &= true;

                } else {
                    moreThanOne = false;
                }

                if (moreThanOne && counter > 0) {
                    if (cursor.moveToNext()) {
                        continue;
                    }
                }

                break;

            } while (true);

            // Unless there were two or more rows and all had category 3, every preview is cleared.
            // For example, four category-3 rows keep path2 to path4, while categories 3, 1, 3
            // clear them.
            if (!moreThanOne) {

                path2 = null;
                path3 = null;
                path4 = null;
                path5 = null;
                path6 = null;

                imageUrls[0] = null;
                imageUrls[1] = null;
                imageUrls[2] = null;
            }

            if (isLoadImages) {
                messageFiles.put("image_prev_url2", imageUrls[0]);
                messageFiles.put("image_prev_url3", imageUrls[1]);
                messageFiles.put("image_prev_url4", imageUrls[2]);
            }

            groupFiles.put("image_prev_url2", path2);
            groupFiles.put("image_prev_url3", path3);
            groupFiles.put("image_prev_url4", path4);
            groupFiles.put("image_prev_url5", path5);
            groupFiles.put("image_prev_url6", path6);

        } finally {

            cursor.close();

            cursor = null;
        }

        // The image message row gets the first fsid and the three small previews only when
        // isLoadImages is true.
        if (isLoadImages) {
            resolver.update(CloudP2PContract.ImageMessagesContract.buildUri(cid, mBduss),
                    messageFiles, "msg_id=?", new String[] {
                            String.valueOf(msgId)
                    });

        }

        // isGroup picks the message table for the update, and the rows changed there are the
        // return value.
        Uri messageUri = isGroup ? CloudP2PContract.ConversationContract2
                .buildMessagesUri(cid, mBduss) : CloudP2PContract.ChatMessagesContract
                .buildMessagesUri(cid, mBduss);

        Logger2.d(TAG, "updateMessageFileReference end");
        updatedRows = resolver.update(messageUri, groupFiles, "msg_id=?", new String[] {
                String.valueOf(msgId)
        });

        return updatedRows;
    }

    /**
     * 增加私聊草稿
     */
    public void addPeopleDraftMessage(final long conversationUK, String conversationName,
            String conversationLogo, final String msgDraftContent, int conversationType) {

        // Runs one batch: a conversation row inserted with SQLiteDatabase.CONFLICT_IGNORE passed
        // as the CONFLICT query parameter, then a draft row keyed by conversationUK with the same
        // ctime.
        ContentResolver cr = BaseApplication.getContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        ContentValues values = new ContentValues();

        long ctime = TimeUtils.getTime();
        // The conversation row gets empty msg_content, send_state 0, and conversationType as both
        // msg_type and conversation_type.
        values.put("msg_content", "");
        values.put("ctime", ctime);
        values.put("send_state", 0);
        values.put("msg_type", conversationType);
        values.put("conversation_type", conversationType);
        values.put("avatar_url", conversationLogo);
        values.put("group_id_conversation_uk", conversationUK);
        values.put("conversation_name", conversationName);

        ContentProviderOperation contactOperation = ContentProviderOperation.newInsert(
                CloudP2PContract.ConversationContract.buildConversationsUri(mBduss).buildUpon()
                        .appendQueryParameter("CONFLICT", String.valueOf(SQLiteDatabase.CONFLICT_IGNORE)).build())
                .withValues(values)
                .build();
        operations.add(contactOperation);

        values.clear();
        values.put("drafts_group_id_conversation_uk", conversationUK);
        values.put("draft_content", msgDraftContent);
        values.put("draft_ctime", ctime);
        values.put("draft_conversation_type", conversationType);

        ContentProviderOperation messageOperation = ContentProviderOperation.newInsert(
                CloudP2PContract.ConversationContract.buildDraftUri(mBduss, conversationUK))
                .withValues(values).build();
        operations.add(messageOperation);

        try {
            cr.applyBatch(CloudP2PContract.CONTENT_AUTHORITY, operations);

        } catch (RemoteException ex) {
            Logger2.e(TAG, "addPeopleDraftMessage", ex);

        } catch (OperationApplicationException ex) {
            Logger2.e(TAG, "addPeopleDraftMessage", ex);
        }
    }

    /**
     * 删除草稿
     *
     * @param uk
     */
    public void deleteDraftMessage(long uk) {

        // Deletes every draft row under the draft URI for this uk.
        BaseApplication.getContext().getContentResolver()
                .delete(CloudP2PContract.ConversationContract.buildDraftUri(mBduss, uk), null, null);
    }

    /**
     * 群聊中批量保存用户群名称
     */
    public HashMap<Long, String> getUserDisplayNames(ArrayList<FailedUserInfo> usersUkAndName) {

        // The map starts with each user's given name, then contacts found by uk replace it with
        // the remark, else nick_name, else uname. A contact with all three empty keeps the given
        // name. For example, uks 1 and 2 build the selection uk IN(1,2).
        StringBuilder selection = new StringBuilder();
        HashMap<Long, String> map = new HashMap<Long, String>();

        selection.append("uk");
        selection.append(" IN(");
        for (int i = 0; i < usersUkAndName.size(); i++) {
            FailedUserInfo user = usersUkAndName.get(i);
            selection.append(user.uk);

            if (i < usersUkAndName.size() - 1) {
                selection.append(",");

            } else {
                selection.append(")");
            }
            map.put(user.uk, user.name);
        }

        Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                CloudP2PContract.ConversationMessagesContract.buildContactsUri(mBduss),
                new String[] {
                        "uk", "remark",
                        "nick_name", "uname"
                }, selection.toString(), null, null);

        try {
            if (CursorUtils.moveToFirst(cursor)) {
                do {
                    long uk = cursor.getLong(0);

                    String name = cursor.getString(1);

                    if (TextUtils.isEmpty(name)) {

                        name = cursor.getString(2);
                    }
                    if (TextUtils.isEmpty(name)) {

                        name = cursor.getString(3);
                    }

                    if (!TextUtils.isEmpty(name)) {
                        map.put(uk, name);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.safeClose(cursor);
        }

        return map;
    }

    /**
     * 获取用户最后一条消息的时间
     *
     * @param context  context
     * @param bduss    bduss
     * @param remoteUk 用户remoteUk
     * @return 最后一条消息的时间
     */
    public long getLastMessageTime(final Context context, final String bduss, final long remoteUk) {
        // Non-positive uks and the signed-in user's own uk return 0 without a query.
        if (remoteUk <= 0 || remoteUk == AccountUtils.getInstance().getUk()) {
            return 0;
        }

        final String selection = "uk=" + remoteUk;

        final Cursor cursor = context.getContentResolver().query(
                CloudP2PContract.ChatMessagesContract.buildUserLatestTimeUri(bduss),
                new String[] {
                        "ctime"
                },
                selection, null, null);

        try {

            if (CursorUtils.moveToFirst(cursor)) {
                long ctime = cursor.getLong(0);
                // For uk 282335 the later of the stored ctime and the
                // system_message_detail_last_time preference is returned, so 100 and 150 give 150.
                // With no stored row the result is 0 even for that uk, and exceptions also end in
                // 0.
                if (remoteUk != 282335L) {
                    return ctime;
                }

                // 特殊情况
                Long ctimeSetting = ConfigPreferences.getInstance().getLong(
                        "system_message_detail_last_time", 0L);
                if (ctimeSetting <= ctime) {
                    return ctime;
                }
                // 这里需要判断下系统消息的最后更新时间
                return ctimeSetting;
            }

        } catch (Exception e) {
        } finally {
            CursorUtils.safeClose(cursor);
        }
        return 0;
    }

    /**
     * 插入用户id和时间到记录表中
     * 
     * @param context context
     * @param bduss bduss
     * @param uk uk
     * @param ctime ctime
     */
    public void insertUserLatestTime(final Context context, final String bduss, final long uk,
            final long ctime) {
        // Skips non-positive uks and the signed-in user's own uk, as getLastMessageTime does, then
        // inserts the uk and time.
        if (uk <= 0 || uk == AccountUtils.getInstance().getUk()) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put("uk", uk);
        values.put("ctime", ctime);
        context.getContentResolver().insert(CloudP2PContract.ChatMessagesContract.buildUserLatestTimeUri(bduss), values);
    }

    /**
     * 获取所有有消息记录的圈子id和对应的最后时间
     * 
     * @param context context
     * @param gid 群id
     */
    public ArrayList<GroupMsgBean> getGroupMessages(Context context, long gid) {
        // A gid of 0 or below returns an empty list. Otherwise there is one bean per stored row,
        // each with msg id 0, or a single bean for gid with msg id and time 0 when nothing is
        // recorded.
        ArrayList<GroupMsgBean> messageBeans = new ArrayList<GroupMsgBean>();
        if (gid <= 0) {
            return messageBeans;
        }

        Uri groupMessageUri = CloudP2PContract.ConversationContract2.buildGroupLatestTimeUri(mBduss);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(groupMessageUri, new String[] {
                            "group_id",
                            "ctime"
                    }, "group_id =? ",
                    new String[] {
                        String.valueOf(gid)
                    }, null);
            if (CursorUtils.moveToFirst(cursor)) {

                do {
                    messageBeans.add(new GroupMsgBean(cursor.getLong(cursor.getColumnIndex(
                            "group_id")),
                            0, cursor.getLong(cursor.getColumnIndex("ctime"))));
                } while (cursor.moveToNext());
            } else {
                messageBeans.add(new GroupMsgBean(gid, 0, 0));
            }
        } finally {
            CursorUtils.safeClose(cursor);
        }

        return messageBeans;
    }

    /**
     * 插入群Id和时间到记录表中
     * 
     * @param context
     * @param gid 群id
     * @param ctime ctime
     */
    public void insertGroupRecord(final Context context, final long gid, final long ctime) {
        // Ignores gid of 0 or below and writes one row through applyBatchOperations, whose result
        // is not checked.
        if (gid <= 0) {
            return;
        }

        final Uri uri = CloudP2PContract.ConversationContract2.buildGroupLatestTimeUri(mBduss);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(uri)
                .withValue("group_id", gid)
                .withValue("ctime", ctime).build());
        applyBatchOperations(context, operations);
    }

    /**
     * 插入引导消息
     * 
     * @param context context
     * @param conType 私聊 or 群聊
     * @param uk 用户ID
     * @param avatar 头像
     */
    public void insertGuideMessage(final Context context, int conType, long uk, String avatar) {
        // conType 3 (a person, as the send types go) adds a one-to-one message and 4 (a group) a
        // group message, both type 20 with send_state 0. Any other conType adds nothing.
        long uId = AccountUtils.getInstance().getUk();
        // The signed-in user's uk and avatar make conType 3's message look sent by them. conType 4
        // uses sender 0 with empty name and avatar. Both use
        // cloudp2p_notification_guide_personal_tag as text.
        String portrait = AccountUtils.getInstance().getCloudAvatarURL();
        if (conType == 3) {
            insertGroupMessage(context.getContentResolver(), uk, "", avatar,
                    context.getString(R.string.cloudp2p_notification_guide_personal_tag), null,
                    uId, "", portrait, 20);

        } else if (conType == 4) {
            insertPeopleMessageWithType(context.getContentResolver(), uk,
                    context.getString(R.string.cloudp2p_notification_guide_personal_tag), null, 0,
                            "", "", 20, false);
        }

    }

    /**
     * 进入私聊聊天界面 清空未读消息数
     */
    public void clearUnreadCount(Context context, final long uk) {
        // Zeroes both unread counters on every conversation row with this key, whatever its type.
        if (uk <= 0 || uk == AccountUtils.getInstance().getUk()) {
            return;
        }

        Uri uri = CloudP2PContract.ConversationContract.buildConversationsUri(mBduss);
        ContentValues values = new ContentValues();
        values.put("people_message_unread_count", 0);
        values.put("group_message_unread_count", 0);
        context.getContentResolver().update(uri, values,
                "group_id_conversation_uk= ?",
                new String[] { String.valueOf(uk) });
    }

    /**
     * 删除选中的消息
     *
     * @param context
     * @param selectedGroupIds
     * @param selectedUsersUk
     */
    public void deleteSelectedMessages(Context context,
                                       List<String> selectedGroupIds, List<String> selectedUsersUk) {
        // Each non-empty list becomes one delete with an IN list of its raw strings, uks against
        // conversation_uk and group ids against group_id. Empty lists are skipped.
        Logger2.d(TAG, "deleteSelectMessages uks: " + TextUtils.join(",", selectedUsersUk));
        if (CollectionUtils.isNotEmpty(selectedUsersUk)) {
            context.getContentResolver().delete(
                    CloudP2PContract.ChatMessagesContract.buildAllMessagesUri(mBduss),
                    "conversation_uk in (" +
                            TextUtils.join(",", selectedUsersUk) + ")",
                    null);
        }

        Logger2.d(TAG, "deleteSelectMessages gids: " + TextUtils.join(",", selectedGroupIds));
        if (CollectionUtils.isNotEmpty(selectedGroupIds)) {
            context.getContentResolver().delete(
                    CloudP2PContract.ConversationContract2.buildAllMessagesUri(mBduss),
                    "group_id in (" + TextUtils.join(",", selectedGroupIds) + ")",
                    null);
        }

    }

    public void insertFriendGuideConversation(final Context context) {
            Logger2.d(TAG, "friend guide conversation insertOrDeleteFriendGuideConversation");
        // Runs only while key_guide_new_friend is true, its default. It counts follow-list rows
        // with is_friend 2: five or fewer asks for the type-21 guide row and more than five asks
        // to remove it. For example, three rows lead to an insert when no guide row exists.
        ConfigPreferences configPre = ConfigPreferences.getInstance();
        if(configPre.getBoolean("key_guide_new_friend", true)){
            final Uri uri = CloudP2PContract.FollowListContract.buildFollowListUri(mBduss);
            final String selection = "is_friend=?";
            final String[] selectionArgs = new String[] {
                    String.valueOf(2)
            };

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                        null, null);

                long friendCount = 0;
                if (CursorUtils.moveToFirst(cursor)) {
                    friendCount = cursor.getCount();
                }
                Logger2.d(TAG, "friend guide conversation follow list count = " + friendCount);
                updateGuideConversation(context, friendCount > 5 ? false : true,
                        21);
            } finally {
                CursorUtils.safeClose(cursor);
            }
        }
    }

        /**
     * 更新引导消息
     *
     * @param context
     * @param isInsert
     * @param type
     */
    public void updateGuideConversation(final Context context, boolean isInsert, int type) {

        // Looks for any guide row of types 21, 22 or 23. With none, the given type is inserted
        // when isInsert is true; with some, only rows of the given type are deleted when isInsert
        // is false. So when a type-22 row exists, asking to insert 21 adds nothing.
        String[] types = new String[] {
                String.valueOf(21),
                String.valueOf(23),
                String.valueOf(22)
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                    null, "conversation_type IN (" + TextUtils.join(",", types) + ")",
                    null, null, null);

            if (!CursorUtils.moveToFirst(cursor)) { // guide conversations 数据都不存在
                if (isInsert) {
                    insertGuideConversation(context, type);
                }
            } else { // guide conversations 数据存在
                if (!isInsert) {
                    deleteGuideConversation(context, type);
                }
            }
        } finally {
            CursorUtils.safeClose(cursor);
        }
    }

    /**
     * 插入引导消息
     *
     * @param context
     * @param type
     */
    private void insertGuideConversation(Context context, int type) {

        // Types 21, 22 and 23 get their own name and text; any other type returns without
        // inserting. The row uses key -1 and the current time.
        ContentValues values = new ContentValues();
        switch (type) {
            case 21:
                values.put("conversation_name", context.getString(R.string.add_friend));
                values.put("msg_content", context.getString(R.string.conversation_add_friend));
                break;
            case 22:
                values.put("conversation_name", context.getString(R.string.set_nickname));
                values.put("msg_content", context.getString(R.string.conversation_set_nickname));
                break;
            case 23:
                values.put("conversation_name", context.getString(R.string.set_lable));
                values.put("msg_content", context.getString(R.string.conversation_set_lable));
                break;
            default:
                return;
        }
        values.put("ctime", TimeUtils.getTime());
        values.put("send_state", 0);
        values.put("group_id_conversation_uk", -1L);
        values.put("conversation_type", type);
        values.put("msg_type", type);
        context.getContentResolver().insert(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss), values);
    }

    /**
     * 删除guide Conversation
     *
     * @param context
     * @param type
     */
    private void deleteGuideConversation (Context context, int type) {
        // Removes every conversation row of the given type, whatever its key.
        context.getContentResolver().delete(CloudP2PContract.ConversationContract.buildConversationsUri(mBduss),
                "conversation_type=?", new String[]{String.valueOf(type)});
    }

    /**
     * Returns is_ignore_notify for uk from the blacklist URI built with the AccountUtils bduss, or
     * 0 when there is no row.
     */
    public int getIgnoreNotify(Context context, long uk) {
        final Uri uri = CloudP2PContract.ChatMessagesContract.buildBlacklistUri(uk, AccountUtils.getInstance().getBduss());
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] {
                            "_id",
                            "uk",
                            "is_ignore_notify"
                    },
                    "uk=?", new String[] {
                            String.valueOf(uk)
                    }, null, null);
            if (!CursorUtils.moveToFirst(cursor)) {
                return 0;
            }

            int ignore = cursor.getInt(cursor
                    .getColumnIndex("is_ignore_notify"));
            return ignore;
        } finally {
            CursorUtils.safeClose(cursor);
        }
    }

    /**
     * Writes the flag with an insert rather than an update, so repeated calls rely on the
     * provider's insert handling for an existing uk.
     */
    public void setIgnoreNotify(Context context, long uk, int ignore) {
        final Uri uri = CloudP2PContract.ChatMessagesContract.buildBlacklistUri(uk, AccountUtils.getInstance().getBduss());
        final ContentValues values = new ContentValues(1);
        values.put("is_ignore_notify", ignore);
        values.put("uk", uk);
        context.getContentResolver().insert(uri, values);
    }


}
