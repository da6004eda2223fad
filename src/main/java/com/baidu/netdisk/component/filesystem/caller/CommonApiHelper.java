/*
 * Forwards calls from the file-system component to whichever MCommonApi implementation the
 * CommunicationHub's api factory supplies, so callers never reference that implementation
 * directly. Every static method follows the same path: take the factory from the hub singleton,
 * ask it for an MCommonApi, and, if one comes back, pass the arguments through unchanged and
 * return its answer. When the factory yields null, the call degrades instead of throwing: void
 * methods do nothing, boolean methods return false and object-returning methods return null. The
 * class keeps no state and queries the factory again on every call, so it requires no call order
 * between its methods.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.gc.service.IQueryGarbageProgress;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.cloudp2p.VerifyCodeEditText;
import com.baidu.netdisk.ui.versionupdate.IUpdateHelper;

import java.util.Map;

/**
 * Holds only static pass-through methods, so callers use it without creating an instance.
 */
public final class CommonApiHelper {

    /**
     * Returns nothing, so a caller cannot tell whether the call reached an implementation or was
     * dropped because the factory yielded null.
     */
    public static void completeTaskScore(Context context, String uk) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.completeTaskScore(context, uk);
        }
    }

    /**
     * A false result is ambiguous. It comes back both when the implementation answers false and
     * when no implementation is available, so callers cannot separate the two cases.
     */
    public static boolean isInMyResrouce(CloudFile mPreviewCloudFile) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.isInMyResrouce(mPreviewCloudFile);
        }
        return false;
    }

    /**
     * Does nothing at all when the factory yields null, so nothing is recorded in that case.
     */
    public static void statisticMyResourcePreview(CloudFile mPreviewCloudFile) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.statisticMyResourcePreview(mPreviewCloudFile);
        }
    }
    /**
     * The index goes through untouched, with no range check here; any validation of it is left to
     * the implementation.
     */
    public static void statisticPreviewAction(int index, CloudFile previewFile) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.statisticPreviewAction(index, previewFile);
        }
    }

    /**
     * With no implementation available this is a silent no-op, just like the other statistics
     * calls.
     */
    public static void reportZipOpen(CloudFile previewFile) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.reportZipOpen(previewFile);
        }
    }

    /**
     * When no implementation is available, the ImageView keeps whatever it showed before.
     * defaultAvatar is not applied here as a fallback, because it only reaches the view through
     * the implementation.
     */
    public static void displayAvatar(String avatar, int defaultAvatar, ImageView imageview) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.displayAvatar(avatar, defaultAvatar, imageview);
        }
    }

    /**
     * Callers must handle a null Dialog, which is returned when no implementation is available.
     * The string array and the listener are handed over as given.
     */
    public static Dialog buildListDialog(Activity activity, int dialogType, int noNetworkResId, int weixinResId, int copycodeResId, String[] copycodeArray, int curID, AdapterView.OnItemClickListener onItemClickListener) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.buildListDialog(activity, dialogType, noNetworkResId, weixinResId, copycodeResId, copycodeArray, curID, onItemClickListener);
        }
        return null;
    }

    /**
     * This overload also passes the id and url maps through untouched. As with the other overload,
     * a null return means no implementation was available, not an empty dialog.
     */
    public static Dialog buildListDialog(Activity mActivity, int mDialogType, int mNoNetwork, int mCopyLink, int mCopyCode, String[] mArray, Map<String, Integer> mIdMap, Map<String, String> mUrlMap, int whichIndex, AdapterView.OnItemClickListener onItemClickListener) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.buildListDialog(mActivity,mDialogType,mNoNetwork,mCopyLink,mCopyCode,mArray,mIdMap,mUrlMap,whichIndex,onItemClickListener);
        }
        return null;
    }

    /**
     * Returns null when no implementation is available, so callers must check the result before
     * calling into the helper.
     */
    public static IUpdateHelper getVersionUpdateHelper() {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.getVersionUpdateHelper();
        }
        return null;
    }

    /**
     * This and the OnResume variant below are forwarded separately. This class adds no ordering
     * between them, so any sequencing lies with the implementation.
     */
    public static void showMyNetdiskActivityUserGuide(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.showMyNetdiskActivityUserGuide(activity);
        }
    }

    /**
     * Becomes a no-op when the factory yields null, as does the non-resume variant.
     */
    public static void showMyNetdiskActivityUserGuideOnResume(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.showMyNetdiskActivityUserGuideOnResume(activity);
        }
    }

    /**
     * The show and hide calls are independent lookups. If no implementation exists, both do
     * nothing and the tabs keep their current state.
     */
    public static void showMainActivityTabs(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.showMainActivityTabs(activity);
        }
    }

    public static void hideMainActivityTabs(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.hideMainActivityTabs(activity);
        }
    }

    /**
     * Returns false when no implementation is available, which callers see the same way as the
     * implementation declining to go back.
     */
    public static boolean backMainActivity(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.backMainActivity(activity);
        }
        return false;
    }

    /**
     * Like the other is-checks here, it answers false without an implementation. A caller
     * therefore cannot use false to prove the activity is of another kind.
     */
    public static boolean isMainActivity(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.isMainActivity(activity);
        }
        return false;
    }

    public static boolean isMyNetdiskActivity(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.isMyNetdiskActivity(activity);
        }
        return false;
    }

    /**
     * May return null either because no implementation exists or because the implementation itself
     * returned null; callers must check before use.
     */
    public static FragmentActivity getMyNetdiskActivityTopActivity() {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.getMyNetdiskActivityTopActivity();
        }
        return null;
    }

    /**
     * Does nothing when the factory yields null; no error or result reaches the caller.
     */
    public static void openMyNetdiskActivitySafeBox(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.openMyNetdiskActivitySafeBox(activity);
        }
    }

    /**
     * Returns false when no implementation is available.
     */
    public static boolean isAudioServiceMainActivity(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.isAudioServiceMainActivity(activity);
        }
        return false;
    }

    /**
     * Returns false when no implementation is available, so code branching on it takes the "not
     * home" path in that case.
     */
    public static boolean isHomeActivity(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.isHomeActivity(activity);
        }
        return false;
    }

    /**
     * The context and the string array go to the implementation unchanged. Without an
     * implementation, nothing is deleted and no error is raised.
     */
    public static void deleteFilesRecentFileProviderHelper(Context mContext, String[] arrayString) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.deleteFilesRecentFileProviderHelper(mContext, arrayString);
        }
    }

    /**
     * Silently skipped when no implementation exists, so the cache entries stay in place.
     */
    public static void deleteByFsidRecentlyUsedDetailCache(String[] arrayString) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.deleteByFsidRecentlyUsedDetailCache(arrayString);
        }
    }

    /**
     * All three values are forwarded unchanged. Without an implementation the cache keeps the old
     * name.
     */
    public static void updateFileNameRecentlyUsedDetailCache(String fromPath, String toPath, String newName) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.updateFileNameRecentlyUsedDetailCache(fromPath, toPath, newName);
        }
    }

    /**
     * The three int arguments and the text are forwarded unchanged. Without an implementation no
     * dialog appears and the listener is never called.
     */
    public static void showVerifyCodeDialog(Context context, int title, int bottom, int remind, String text, VerifyCodeEditText.OnVerifyCodeEditTextListener listener) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.showVerifyCodeDialog(context, title, bottom, remind, text, listener);
        }
    }

    /**
     * The video and photo restarts are separate lookups, and each becomes a no-op when the factory
     * yields null.
     */
    public static void restartVideoBackupIfOpen(BaseActivity baseActivity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.restartVideoBackupIfOpen(baseActivity);
        }
    }

    public static void restartPhotoBackupIfOpen(BaseActivity baseActivity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.restartPhotoBackupIfOpen(baseActivity);
        }
    }

    /**
     * Returns null when no implementation is available. In that case this class leaves the
     * transaction untouched, so the caller still owns committing or abandoning it.
     */
    public static Fragment initSecondPwdWebViewFragment(FragmentTransaction fragmentTransaction, Activity activity, String costUrl) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.initSecondPwdWebViewFragment(fragmentTransaction, activity, costUrl);
        }
        return null;
    }

    public static void finishSwanPickLocalImagePagerActivityForResult(Activity activity) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.finishSwanPickLocalImagePagerActivityForResult(activity);
        }
    }

    /**
     * Callers must null-check the Intent before starting an activity with it. Null comes back when
     * no implementation is available.
     */
    public static Intent getConversationActivityStartIntent(Context context, Uri metaUri, String p2pSubscriberPubKey, String p2pSubscriberDeviceId, boolean created, boolean forbidToGetMeta, Bundle args) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.getConversationActivityStartIntent(context, metaUri, p2pSubscriberPubKey, p2pSubscriberDeviceId, created, forbidToGetMeta, args);
        }
        return null;
    }

    /**
     * Registration and the unregister call below are both no-ops without an implementation, so a
     * register/unregister pair stays balanced in that case.
     */
    public static void regActivityStackHelper(Handler mHandler) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.regActivityStackHelper(mHandler);
        }
    }

    public static void unregActivityStackHelper(Handler mHandler) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.unregActivityStackHelper(mHandler);
        }
    }

    /**
     * Results come back only through the ResultReceiver. When no implementation exists the
     * receiver is never invoked, so a caller waiting on it gets no callback.
     */
    public static void listCloudP2PServiceHelperShareDirectoryMembers(Context context, long dirId, long shareToGroupId, ResultReceiver receiver) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.listCloudP2PServiceHelperShareDirectoryMembers(context, dirId, shareToGroupId, receiver);
        }
    }

    /**
     * Returns nothing directly, and without an implementation the receiver gets no callback.
     */
    public static void setCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver receiver, int userType, boolean status, int operation) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.setCloudP2PServiceHelperAccountSwitch(context, receiver, userType, status, operation);
        }
    }

    /**
     * Like the three-argument overload below, this delivers its answer only through the receiver,
     * which stays silent when the factory yields null.
     */
    public static void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver receiver, int userType, int operation) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.getCloudP2PServiceHelperAccountSwitch(context, receiver, userType, operation);
        }
    }

    public static void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver receiver, int type) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.getCloudP2PServiceHelperAccountSwitch(context, receiver, type);
        }
    }

    /**
     * ownerUKs is forwarded as the same array reference. The answer arrives only through the
     * receiver, if at all.
     */
    public static void getCloudP2PServiceHelperShareDirectoryMembers(Context context, long dirId, long shareToGroupId, long[] ownerUKs, ResultReceiver receiver) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.getCloudP2PServiceHelperShareDirectoryMembers(context, dirId, shareToGroupId, ownerUKs, receiver);
        }
    }

    /**
     * All values, including callbackParams, go through unchanged. Without an implementation no
     * error callback is sent.
     */
    public static void sendActionReceiverErrorCallback(Context context, int errorCode, String apdid, String string, CallbackParams callbackParams) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.sendActionReceiverErrorCallback(context, errorCode, apdid, string, callbackParams);
        }
    }

    /**
     * Answers false when no implementation is available, so callers treat auto backup as off in
     * that case.
     */
    public static boolean isAppBackupConfigAutoBackupOpen() {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.isAppBackupConfigAutoBackupOpen();
        }
        return false;
    }

    /**
     * Callers that display the result must handle null, which is returned when no implementation
     * is available.
     */
    public static String formatXPanFormatUtilsLocalStorageSize(long size) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            return mCommonApi.formatXPanFormatUtilsLocalStorageSize(size);
        }
        return null;
    }

    /**
     * The progress callback is never called when the factory yields null.
     */
    public static void queryScanGarbageProgress(FragmentActivity activity, IQueryGarbageProgress queryGarbageProgress) {
        MCommonApi mCommonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (mCommonApi != null) {
            mCommonApi.queryScanGarbageProgress(activity, queryGarbageProgress);
        }
    }

}
