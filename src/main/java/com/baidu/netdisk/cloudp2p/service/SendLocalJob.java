/*
 * Turns a list of local files into a pending share message without contacting the server.
 * request() checks the extras and turns each usable entry into a ShareFile with a negative
 * temporary id. It inserts one message row through the provider helper, then builds and applies
 * one upload operation per file, tied to that message's row id. The returned bundle carries the
 * files, the chat and the message id, which are what the upload step needs afterwards.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudp2p.network.model.ShareFile;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.localfile.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Sends files of this device to a user or a group: the chat shows the message at once (msg_type
 * 6 for a user, 7 for a group) with one upload row per file; the receiver gets the files, the
 * chat and the message, so that UploadMessageManager uploads them, after which the message is
 * sent with the cloud files.
 */
public class SendLocalJob extends CloudP2PJob {

    public SendLocalJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SendLocalJob", context, intent, receiver, bduss, uid);
    }

    /** The local path of a picked file. */
    private static String pathOf(Object file) {
        // Picked files may arrive in several forms; any other type, or null, yields null, and the
        // caller skips that entry.
        if (file instanceof FileItem) {
            return ((FileItem) file).getFilePath();
        } else if (file instanceof ShareFile) {
            return ((ShareFile) file).path;
        } else if (file instanceof File) {
            return ((File) file).getAbsolutePath();
        } else if (file instanceof Uri) {
            return ((Uri) file).getPath();
        } else if (file instanceof String) {
            return (String) file;
        }
        return null;
    }

    @Override
    protected Bundle request() throws Exception {
        int type = mIntent.getIntExtra(EXTRA_TYPE_SEND, 3);
        boolean group = type == 4;
        ArrayList<String> ids = mIntent.getStringArrayListExtra(EXTRA_TO_IDS);
        Object picked = mIntent.getExtras() == null ? null : mIntent.getExtras().get(EXTRA_NETDISK_FILES);
        // Recipients and the file list are checked before any row is written, so a request with
        // nothing to send leaves the store untouched.
        if (ids == null || ids.isEmpty() || !(picked instanceof List)) {
            throw new IllegalArgumentException("nothing to send");
        }
        // Only the first recipient is used; a local send targets exactly one chat.
        long id = Long.parseLong(ids.get(0));
        ArrayList<ShareFile> files = new ArrayList<ShareFile>();
        // Temporary ids are negative and count down from minus the current millis times 100; at
        // 1000 ms the files get -100000, -100001 and so on. A job started 1 ms later begins at
        // -100100, so ids overlap only past 100 files.
        long localFsid = -System.currentTimeMillis() * 100;
        boolean photos = true;
        for (Object file : (List<?>) picked) {
            String path = pathOf(file);
            if (path == null) {
                continue;
            }
            File local = new File(path);
            ShareFile shareFile = new ShareFile();
            shareFile.id = localFsid--;
            shareFile.path = path;
            shareFile.filename = local.getName();
            shareFile.size = local.length();
            shareFile.isDir = local.isDirectory() ? 1 : 0;
            // Stays true only while every kept file has an image path; a single non-image turns it
            // false for the whole batch.
            photos &= FileType.isImage(path);
            files.add(shareFile);
        }
        // Entries whose path could not be derived were dropped, so this list can be empty even
        // when picked was not.
        if (files.isEmpty()) {
            throw new IllegalArgumentException("nothing to send");
        }
        AccountUtils account = AccountUtils.getInstance();
        CloudP2PProviderHelper helper = helper();
        Uri message;
        // The people-named insert writes the group tables, the group-named one the one-to-one
        // tables (see CloudP2PProviderHelper).
        if (group) {
            message = helper.insertPeopleShareMessage(mContext, id, files, account.getUk(), account.getNickName(),
                    account.getCloudAvatarURL(), 7, null);
        } else {
            message = helper.insertGroupShareMessage(mContext, id, mIntent.getStringExtra(EXTRA_CONVERSATION_NAME),
                    mIntent.getStringExtra(EXTRA_CONVERSATION_AVATAR), files, account.getUk(), account.getNickName(),
                    account.getCloudAvatarURL(), 6, null);
        }
        // A null uri means nothing was stored; throwing here keeps the upload rows from pointing
        // at a message that does not exist.
        if (message == null) {
            throw new IllegalStateException("message not stored");
        }
        // The row id at the end of the returned uri is the local message id that the upload rows
        // and the reply refer to.
        long msgId = ContentUris.parseId(message);
        // 1 marks group uploads and 0 one-to-one uploads, matching msg_type 7 and 6 used in the
        // inserts above.
        int groupType = group ? 1 : 0;
        // The operations are built first and applied afterwards, all keyed by the same group flag,
        // message id and chat id.
        ArrayList<ContentProviderOperation> uploads = helper.buildUploadOperations(files, groupType, msgId, id, photos);
        helper.applyUploadOperations(uploads, groupType, msgId, id);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_NETDISK_FILES, files);
        bundle.putInt(EXTRA_TYPE_SEND, type);
        bundle.putLong(EXTRA_UK, id);
        bundle.putLong(EXTRA_MSG_ID, msgId);
        bundle.putBoolean(EXTRA_IS_ORIGIN_PHOTO, true);
        return bundle;
    }
}
