/*
 * Declares the shared-folder requests; each takes the caller's context, an optional ResultReceiver
 * for the outcome, and the account as bduss and uid. Implementers supply the eleven abstract
 * methods. The five default methods are other names for those requests and forward to them, either
 * unchanged or after filling in some arguments. Two of the defaults read this account's uk through
 * AccountUtils, so their callers pass only the folder id and the password.
 */
package com.baidu.netdisk.sharedirectory;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.sharedirectory.io.parser.mode.ShareDirectoryDeleteMember;

import java.util.List;

/**
 * 共享目录的操作；结果经receiver返回（1成功，2失败）
 */
public interface IShareDirectory {

    /**
     * Every abstract request names its account by bduss and uid and reports through receiver,
     * which may be null.
     */
    void listRootDirectory(@NonNull Context context, @Nullable ResultReceiver receiver, @NonNull String bduss,
                           @NonNull String uid);

    void getSubDirectory(@NonNull Context context, @NonNull String fileName, boolean isNotForceRefresh,
                         @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    void diffSubDirectory(@NonNull Context context, @NonNull String path, boolean isFrequencyCtrl,
                          @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    void enableShareDirectory(@NonNull Context context, @NonNull long fid, @NonNull boolean overlay, String newName,
                              @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    /**
     * A default overload below has a boolean as its third parameter, so a call with a long third
     * argument reaches this abstract form.
     */
    void getShareDirectoryLink(@NonNull Context context, @NonNull long fid, @NonNull long uk, String newName,
                               @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    void acceptShareDirectory(@NonNull Context context, long fid, long invitorUk, long sharedUk, long timestamp,
                              @NonNull String sign, String newName, @Nullable ResultReceiver receiver,
                              @NonNull String bduss, @NonNull String uid);

    /**
     * Each array entry carries its own delete-files flag, so one request can remove some members
     * with their files and others without them.
     */
    void deleteShareDirectoryMember(@NonNull Context context, @NonNull long fid,
                                    @NonNull ShareDirectoryDeleteMember[] deleteMembers,
                                    @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    void cancelShareDirectory(@NonNull Context context, long fid, @Nullable ResultReceiver receiver,
                              @NonNull String bduss, @NonNull String uid);

    void leaveShareDirectory(@NonNull Context context, @NonNull String path, boolean deleteFiles,
                             @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    void getOperationLog(@NonNull Context context, long gid, @NonNull long fid, long timestamp, int page, int num,
                         @Nullable ResultReceiver receiver, @NonNull String bduss, @NonNull String uid);

    void getFileMeta(@NonNull Context context, @NonNull List<String> paths, @Nullable ResultReceiver receiver,
                     @NonNull String bduss, @NonNull String uid);

    // The member page (ShareDirectoryMemberPresenter) names the same requests its own way.

    /**
     * Accepts an invite to a shared folder: the invite's folder, uk, inviter, time, sign and
     * relation, in acceptShareDirectory's order.
     */
    default void acceptShareDirectoryMember(@NonNull Context context, long fid, long uk, long invitorUk, long time,
                                            @NonNull String sign, String relation, @Nullable ResultReceiver receiver,
                                            @NonNull String bduss, @NonNull String uid) {
        // Passes every argument through by position with nothing changed, so receiver gets the
        // same result it would get from acceptShareDirectory.
        acceptShareDirectory(context, fid, uk, invitorUk, time, sign, relation, receiver, bduss, uid);
    }

    /**
     * This plural name does the same as deleteShareDirectoryMember; the array is handed on as it
     * is, with no check for emptiness here.
     */
    default void deleteShareDirectoryMembers(@NonNull Context context, long fid,
                                             @NonNull ShareDirectoryDeleteMember[] deleteMembers,
                                             @Nullable ResultReceiver receiver, @NonNull String bduss,
                                             @NonNull String uid) {
        deleteShareDirectoryMember(context, fid, deleteMembers, receiver, bduss, uid);
    }

    /**
     * A page of a shared folder's operation log, in getOperationLog's order (group, folder, time,
     * page, count).
     */
    default void getShareDirectoryOperationLog(@NonNull Context context, long gid, long fid, long time, int page,
                                               int num, @Nullable ResultReceiver receiver, @NonNull String bduss,
                                               @NonNull String uid) {
        // page and num are passed on as given, with no bounds check at this level.
        getOperationLog(context, gid, fid, time, page, num, receiver, bduss, uid);
    }

    /**
     * The invite link of this account's shared folder fid, carrying pwd when a password is asked.
     */
    default void getShareDirectoryLink(@NonNull Context context, long fid, boolean isPasswordNeeded, String pwd,
                                       @Nullable ResultReceiver receiver, @NonNull String bduss,
                                       @NonNull String uid) {
        // The uk is read from the signed-in account at call time. pwd is replaced by null when no
        // password is asked: isPasswordNeeded false with pwd "1234" sends null. The long uk makes
        // this call resolve to the abstract overload rather than back to this default.
        getShareDirectoryLink(context, fid, AccountUtils.getInstance().getUk(), isPasswordNeeded ? pwd : null,
                receiver, bduss, uid);
    }

    /**
     * The invite link of this account's shared folder, named by its fs id (dirId names the share
     * record, which the link request doesn't take).
     */
    default void getShareDirectoryLinkById(@NonNull Context context, long fsId, long dirId, String pwd,
                                           @Nullable ResultReceiver receiver, @NonNull String bduss,
                                           @NonNull String uid) {
        // Unlike the boolean overload, pwd goes through as given, null included; the account's uk
        // is read the same way.
        getShareDirectoryLink(context, fsId, AccountUtils.getInstance().getUk(), pwd, receiver, bduss, uid);
    }
}
