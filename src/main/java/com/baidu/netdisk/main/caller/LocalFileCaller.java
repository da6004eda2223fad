/*
 * Exposes local-file UI pieces that sit behind FSLocalFileApi to code that cannot reference them
 * directly: cursor adapters and their query metadata, selection wrappers, peer-to-peer share
 * fragments, and bucket and folder pickers. Each static method fetches the API from the
 * CommunicationHub singleton's factory on every call, forwards its arguments unchanged and returns
 * the API's result. When the factory yields null, a fixed fallback is used instead: -1 for int
 * getters, null for objects, strings, arrays and Class values, false for the boolean query, and
 * nothing at all for void starters. The class holds no fields, so calls may come in any order.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.kernel.architecture.db.cursor.PairCursorLoader;
import com.baidu.netdisk.ui.localfile.baseui.ISelectionInterface;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisk.ui.localfile.upload.IBucketBottomFragment;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * 此处为所有内部的本地文件相关模块以及app和其他模块需要调用FileManager里的本地文件,均在此文件中表出。
 *
 */
public final class LocalFileCaller {

    /**
     * Every int getter in this class falls back to -1 when the API is missing. Callers should test
     * for -1 before using the value as an index or a constant.
     */
    public static int getAbstractFileNetListAdapter2Query2FileServerpath() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getAbstractFileNetListAdapter2Query2FileServerpath();
        }
        return -1;
    }

    public static int getAbstractFileNetListAdapter2Query2FileName() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getAbstractFileNetListAdapter2Query2FileName();
        }
        return -1;
    }

    /**
     * Yields null, not an empty array, when the API is missing, so code that iterates or indexes
     * the projection needs a null check first.
     */
    public static String[] getAbstractFileNetListAdapter2Query2Projection() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getAbstractFileNetListAdapter2Query2Projection();
        }
        return null;
    }

    /**
     * The adapter is built by the API. With no API the result is null and the caller has no
     * adapter to attach, so it must handle that case.
     */
    public static CursorAdapter createAbstractFileNetListAdapter(Context context) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createAbstractFileNetListAdapter(context);
        }
        return null;
    }

    /**
     * Hands iSelection to the API and returns whatever ISelectionInterface it yields. When the API
     * is missing the result is null, not the argument that was passed in.
     */
    public static ISelectionInterface createSelectionImpl(ISelectionInterface iSelection) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createSelectionImpl(iSelection);
        }
        return null;
    }

    /**
     * Returns a Class object, or null when the API is missing. A caller building an explicit
     * Intent from it must check for null first.
     */
    public static Class<?> getPickBtFileActivity() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getPickBtFileActivity();
        }
        return null;
    }

    /**
     * Each createP2PShare factory below follows this pattern. They all return the common
     * P2PShareFileBaseFragment type, so callers can treat the results alike; null means there is
     * no fragment to add.
     */
    public static P2PShareFileBaseFragment createP2PShareFileAppFragment() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createP2PShareFileAppFragment();
        }
        return null;
    }

    public static P2PShareFileBaseFragment createP2PShareFilePhotoFragment() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createP2PShareFilePhotoFragment();
        }
        return null;
    }

    public static P2PShareFileBaseFragment createP2PShareFileBucketFragment() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createP2PShareFileBucketFragment();
        }
        return null;
    }

    public static P2PShareFileBaseFragment createP2PShareAudioFragment() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createP2PShareAudioFragment();
        }
        return null;
    }

    public static P2PShareFileBaseFragment createP2PShareVideoFragment() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createP2PShareVideoFragment();
        }
        return null;
    }

    public static P2PShareFileBaseFragment createP2PShareSdcardFileFragment() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createP2PShareSdcardFileFragment();
        }
        return null;
    }

    // 根据浏览后退确定P2PShareSdcardFileFragment中的boolean值
    public static boolean isP2PShareSdcardFileFragmentbrowseBack(Fragment fragment) {
        // Forwards the fragment to the API and returns its answer. With no API it reports false,
        // which the caller cannot tell apart from a real false answer.
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.isP2PShareSdcardFileFragmentbrowseBack(fragment);
        }
        return false;
    }

    public static Class<?> getBackupPathPickActivity() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getBackupPathPickActivity();
        }
        return null;
    }

    /**
     * Returns a String rather than a Class: whatever value the API gives for the backup picker's
     * added paths, or null when the API is missing.
     */
    public static String getBackupPathPickActivity2AddedPaths() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getBackupPathPickActivity2AddedPaths();
        }
        return null;
    }

    public static Class<?> getDownloadPathPickActivity() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getDownloadPathPickActivity();
        }
        return null;
    }

    /**
     * Only builds and returns the upload Intent; the next method forwards the start itself
     * together with a request code. With no API the Intent is null, so a caller that starts it
     * must check first.
     */
    public static Intent getBucketActivity2ActivityForUpload(Activity activity, CloudFile cloudFile) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getBucketActivity2ActivityForUpload(activity, cloudFile);
        }
        return null;
    }

    /**
     * Void starter. If the API is missing nothing is launched by this code, so no result will ever
     * arrive for this request code.
     */
    public static void startBucketActivityForUpload(Activity activity, CloudFile cloudFile, int request) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            api.startBucketActivityForUpload(activity, cloudFile, request);
        }
    }

    /**
     * selectState is forwarded as is. Its meaning and valid range are defined by the API
     * implementation, not here.
     */
    public static IBucketBottomFragment createBucketBottomFragment(int selectState) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createBucketBottomFragment(selectState);
        }
        return null;
    }

    /**
     * This method and getTabFragment2AllFile both return -1 when the API is missing. In that case
     * the two values are equal, and a caller comparing a tab value against them cannot tell the
     * tabs apart.
     */
    public static int getTabFragment2UnUploadedFile() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getTabFragment2UnUploadedFile();
        }
        return -1;
    }

    public static int getTabFragment2AllFile() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getTabFragment2AllFile();
        }
        return -1;
    }

    public static Class<?> getUploadFileSelectActivity() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getUploadFileSelectActivity();
        }
        return null;
    }

    /**
     * type is forwarded unchanged. The returned PairCursorLoader is null when the API is missing,
     * so it cannot be handed back from a loader callback without a check.
     */
    public static PairCursorLoader createUploadFileVideoTimelineLoader(Context context, String type) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.createUploadFileVideoTimelineLoader(context, type);
        }
        return null;
    }

    public static String getSelectFolderActivity2SelectPath() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getSelectFolderActivity2SelectPath();
        }
        return null;
    }

    /**
     * The three int style getters here each fall back to -1, so they compare equal without the
     * API. For example, getSelectFolderActivity2CopyByUserStyle() ==
     * getSelectFolderActivity2UploadPathSelectStyleB() is then true.
     */
    public static int getSelectFolderActivity2CopyByUserStyle() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getSelectFolderActivity2CopyByUserStyle();
        }
        return -1;
    }

    public static int getSelectFolderActivity2UploadPathSelectStyleWechat() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getSelectFolderActivity2UploadPathSelectStyleWechat();
        }
        return -1;
    }

    public static int getSelectFolderActivity2UploadPathSelectStyleB() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getSelectFolderActivity2UploadPathSelectStyleB();
        }
        return -1;
    }

    /**
     * Unlike the int style values above, this returns a String, or null when the API is missing.
     */
    public static String getSelectFolderActivity2StyleType() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getSelectFolderActivity2StyleType();
        }
        return null;
    }

    public static Class<?> getSelectFolderActivity() {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            return api.getSelectFolderActivity();
        }
        return null;
    }

    /**
     * Four overloads share this name, and Java picks one by the compile-time types of the
     * arguments. A BaseFragment followed by (int, Parcelable, int) selects this one.
     */
    public static void startSelectFolderActivityForResult(BaseFragment baseFragment, int request, Parcelable parcelable,
            int style) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            api.startSelectFolderActivityForResult(baseFragment, request, parcelable, style);
        }
    }

    /**
     * Selected for a BaseActivity reference with the same (int, Parcelable, int) tail as the
     * fragment version.
     */
    public static void startSelectFolderActivityForResult(BaseActivity baseActivity, int request, Parcelable parcelable,
            int style) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            api.startSelectFolderActivityForResult(baseActivity, request, parcelable, style);
        }
    }

    /**
     * Here the request code comes before the CloudFile, whereas the Activity overload below takes
     * the CloudFile first. For example, (fragmentActivity, 5, file, true, 2) can only match this
     * overload.
     */
    public static void startSelectFolderActivityForResult(FragmentActivity fragmentActivity, int request,
                                                          CloudFile cloudFile, boolean isMulti, int style) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            api.startSelectFolderActivityForResult(fragmentActivity, request, cloudFile, isMulti, style);
        }
    }

    /**
     * Takes the CloudFile second and the boolean last. requestCode and modeType are both int, so
     * swapping them at a call site still compiles but sends modeType as the request code.
     */
    public static void startSelectFolderActivityForResult(Activity activity, CloudFile cloudFile, int requestCode, int modeType, boolean isMultiSelection) {
        FSLocalFileApi api = CommunicationHub.getInstance().getApiFactory().create(FSLocalFileApi.class);
        if (null != api) {
            api.startSelectFolderActivityForResult(activity, cloudFile, requestCode, modeType, isMultiSelection);
        }
    }
}
