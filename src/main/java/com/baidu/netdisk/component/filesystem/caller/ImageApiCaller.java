/*
 * Gives other code static entry points into image preview, cloud image picking, album screens,
 * local-file deletion and cloud image settings, with no compile-time link to the code that
 * implements them. Every method asks the CommunicationHub singleton for its API factory, has it
 * create an MImageApi, and passes its arguments unchanged, in the same order, to the MImageApi
 * method of the same name. When the factory yields null, void methods do nothing and the rest
 * return a fixed fallback: -1 for int, null for object types and false for boolean. No state is
 * kept, so calls may come in any order and each call looks the implementation up again.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;

import java.util.ArrayList;
import java.util.HashSet;

public final class ImageApiCaller {

    /**
     * Returns the int that MImageApi supplies, or -1 when no implementation exists. Every int
     * getter in this class uses that same fallback, so this value and
     * getImagePagerActivity2SafeBoxImage() compare equal when the feature is absent.
     */
    public static int getImagePagerActivity2FileImage() {
        // The lookup is repeated on each call rather than kept in a field. If the factory starts
        // returning an implementation later, the next call uses it.
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2FileImage();
        }
        return -1;
    }

    /**
     * String getters fall back to null. A caller must check the result before dereferencing it,
     * for example before calling equals on it.
     */
    public static String getImagePagerActivity2ExtraImageFid() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2ExtraImageFid();
        }
        return null;
    }

    public static String getImagePagerActivity2ExtraImagePath() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2ExtraImagePath();
        }
        return null;
    }

    /**
     * Falls back to -1, like the file-image getter above. With no implementation, a received value
     * of -1 matches both.
     */
    public static int getImagePagerActivity2SafeBoxImage() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2SafeBoxImage();
        }
        return -1;
    }

    public static int getImagePagerActivity2ShareDirectory() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2ShareDirectory();
        }
        return -1;
    }

    /**
     * With no implementation, this and getImagePagerActivity2CardPackageCircularWidgetImage both
     * return -1. A check against both cannot tell them apart in that state.
     */
    public static int getImagePagerActivity2CardPackageFileImage() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2CardPackageFileImage();
        }
        return -1;
    }

    public static int getImagePagerActivity2CardPackageCircularWidgetImage() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2CardPackageCircularWidgetImage();
        }
        return -1;
    }

    /**
     * Null when no implementation exists.
     */
    public static String getImagePagerActivity2ExtraData() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2ExtraData();
        }
        return null;
    }

    /**
     * Forwards all ten arguments without checking any of them. When the factory yields null
     * nothing is opened, so a caller waiting for a result under requestCode gets none from this
     * call.
     */
    public static void openShareImagePreviewActivity(Activity activity, PreviewBeanLoaderParams shareBeanLoaderParams,
            ArrayList<CloudFile> cloudFileList, HashSet<Integer> checkedAlbumPositionId, int myOffset,
            int shareImageHasMoreElements, ImagePreviewExtras imagePreviweExtras,
            int requestCode, String homeId, ArrayList<String> selectFids) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openShareImagePreviewActivity(activity, shareBeanLoaderParams, cloudFileList,
                    checkedAlbumPositionId, myOffset, shareImageHasMoreElements, imagePreviweExtras,
                    requestCode, homeId, selectFids);
        }
    }

    /**
     * checkedAlbumPositionId is a single int here, unlike the HashSet taken by the share and range
     * overloads. It is forwarded as given.
     */
    public static void openImagePreviewActivityForResult(Activity activity,
            PreviewBeanLoaderParams shareBeanLoaderParams,
            ArrayList<CloudFile> cloudFiles, int checkedAlbumPositionId, ImagePreviewExtras extras) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openImagePreviewActivityForResult(activity, shareBeanLoaderParams, cloudFiles,
                    checkedAlbumPositionId, extras);
        }
    }

    /**
     * The openImagePreviewActivity overloads differ only in their extra parameters. Java picks one
     * at compile time from the argument types, and each forwards to the MImageApi method with the
     * same parameter list.
     */
    public static void openImagePreviewActivity(Activity activity,
            PreviewBeanLoaderParams shareBeanLoaderParams,
            ArrayList<CloudFile> cloudFiles, ImagePreviewExtras extras) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openImagePreviewActivity(activity, shareBeanLoaderParams, cloudFiles, extras);
        }
    }

    /**
     * Takes the extras without a file list. A call with (activity, params, extras) binds here
     * rather than to the int previewType overload.
     */
    public static void openImagePreviewActivity(Activity activity,
            PreviewBeanLoaderParams shareBeanLoaderParams, ImagePreviewExtras extras) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openImagePreviewActivity(activity, shareBeanLoaderParams, extras);
        }
    }

    /**
     * The smallest overload: only the activity and loader params are handed on.
     */
    public static void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams shareBeanLoaderParams) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openImagePreviewActivity(activity, shareBeanLoaderParams);
        }
    }

    /**
     * previewType is a plain int. So (activity, params, someInt) binds here, while an
     * ImagePreviewExtras third argument binds to the overload above.
     */
    public static void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams shareBeanLoaderParams,
            int previewType) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openImagePreviewActivity(activity, shareBeanLoaderParams, previewType);
        }
    }

    /**
     * isRange, myOffset and shareImageHasMoreElements are forwarded unchanged; no range check on
     * myOffset happens here.
     */
    public static void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams shareBeanLoaderParams,
            boolean isRange, HashSet<Integer> checkedAlbumPositionId, int myOffset, int shareImageHasMoreElements,
            ImagePreviewExtras imagePreviewExtras) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openImagePreviewActivity(activity, shareBeanLoaderParams, isRange,
                    checkedAlbumPositionId, myOffset, shareImageHasMoreElements, imagePreviewExtras);
        }
    }

    /**
     * Unlike the other openers, this takes a support-library Fragment instead of an Activity. The
     * fragment, requestCode and appId pass through untouched.
     */
    public static void openSwanSelectImagePreviewActivity(Fragment fragment,
            PreviewBeanLoaderParams shareBeanLoaderParams,
            HashSet<Integer> checkedAlbumPositionId, int myOffset, int shareImageHasMoreElements, int requestCode,
            String appId) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openSwanSelectImagePreviewActivity(fragment, shareBeanLoaderParams,
                    checkedAlbumPositionId, myOffset, shareImageHasMoreElements, requestCode, appId);
        }
    }

    /**
     * Does nothing when no implementation exists.
     */
    public static void openRecycleBinImagePreviewActivity(Activity activity,
            PreviewBeanLoaderParams recycleImagePreviewLoaderParams) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.openRecycleBinImagePreviewActivity(activity, recycleImagePreviewLoaderParams);
        }
    }

    /**
     * Full overload carrying requestCode, path, isSelectOriginal and appId.
     */
    public static void startPickCloudImageActivityForResult(Activity activity, int requestCode,
            int requestFrom, int selectFileCounts, String path, boolean isSelectOriginal, String appId) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.startPickCloudImageActivityForResult(activity, requestCode, requestFrom, selectFileCounts,
                    path, isSelectOriginal, appId);
        }
    }

    /**
     * Shorter overload. It forwards only requestFrom and selectFileCounts, with no requestCode,
     * path or appId.
     */
    public static void startPickCloudImageActivityForResult(Activity activity, int requestFrom, int selectFileCounts) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.startPickCloudImageActivityForResult(activity, requestFrom, selectFileCounts);
        }
    }

    /**
     * With no implementation nothing opens, so no result arrives under albumEditRequestCode.
     */
    public static void startPropertyAlbumActivityForResult(Activity activity, CloudFile cloudFile,
            int albumEditRequestCode) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.startPropertyAlbumActivityForResult(activity, cloudFile, albumEditRequestCode);
        }
    }

    /**
     * Null when no implementation exists.
     */
    public static String getPropertyAlbumActivity2ChangePropertyToNormalDir() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getPropertyAlbumActivity2ChangePropertyToNormalDir();
        }
        return null;
    }

    /**
     * Returns false when no implementation exists. In that case every Activity passed in is
     * reported as not being that screen.
     */
    public static boolean isPropertyAlbumActivity(Activity activity) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.isPropertyAlbumActivity(activity);
        }
        return false;
    }

    /**
     * Pairs with the check above. With no implementation it returns null for any activity.
     */
    public static String getPropertyAlbumActivityCurrentPath(Activity activity) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getPropertyAlbumActivityCurrentPath(activity);
        }
        return null;
    }

    /**
     * Null when no implementation exists. Code that attaches the fragment must check the result
     * first.
     */
    public static UploadFileListBaseFragment createUploadFileVideoTimelineFragment() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.createUploadFileVideoTimelineFragment();
        }
        return null;
    }

    /**
     * Returns a Class object for the caller to use, or null when no implementation exists.
     */
    public static Class<?> getSelectPicGestureGuideActivity() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getSelectPicGestureGuideActivity();
        }
        return null;
    }

    /**
     * -1 fallback.
     */
    public static int getImagePagerActivity2SwanImage() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2SwanImage();
        }
        return -1;
    }

    /**
     * -1 fallback, so with no implementation it equals the swan-image value above.
     */
    public static int getImagePagerActivity2P2pShareImage() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2P2pShareImage();
        }
        return -1;
    }

    /**
     * -1 fallback, shared with the other preview-source getters.
     */
    public static int getImagePagerActivity2UploadImage() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getImagePagerActivity2UploadImage();
        }
        return -1;
    }

    /**
     * Null fallback.
     */
    public static String getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions();
        }
        return null;
    }

    /**
     * Returns a String, not a number, and null when no implementation exists.
     */
    public static String getSwanPickLocalImagePagerActivity2LimitCount() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getSwanPickLocalImagePagerActivity2LimitCount();
        }
        return null;
    }

    /**
     * Null when no implementation exists.
     */
    public static Fragment createSelectLatestImageFragment() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.createSelectLatestImageFragment();
        }
        return null;
    }

    /**
     * With no implementation the receiver is never handed on. Its onReceiveResult is then not
     * triggered by this call.
     */
    public static void runCloudImageServiceHelperGuideBabyFile(Context context, ResultReceiver receiver) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.runCloudImageServiceHelperGuideBabyFile(context, receiver);
        }
    }

    /**
     * Same rule as above: a missing implementation means the receiver gets nothing from this call.
     */
    public static void diffCloudImageServiceHelper(Context context, ResultReceiver receiver) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            routeConfig.diffCloudImageServiceHelper(context, receiver);
        }
    }

    /**
     * Returns the job the implementation builds from source, paths and deleteLocalFileReceiver. It
     * returns null when none exists, in which case the receiver is never passed on.
     */
    public static BaseReportJob createDeleteLocalFileJob(String source, ArrayList<CloudFile> paths,
            ResultReceiver deleteLocalFileReceiver) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.createDeleteLocalFileJob(source, paths, deleteLocalFileReceiver);
        }
        return null;
    }

    /**
     * Success and fail codes both fall back to -1. With no implementation, a result code of -1
     * matches both.
     */
    public static int getDeleteLocalFileJob2LocalFileDeleteSuccess() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getDeleteLocalFileJob2LocalFileDeleteSuccess();
        }
        return -1;
    }

    /**
     * Same -1 fallback as the success code above.
     */
    public static int getDeleteLocalFileJob2LocalFileDeleteFail() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getDeleteLocalFileJob2LocalFileDeleteFail();
        }
        return -1;
    }

    /**
     * Null fallback.
     */
    public static String getCloudImageConfigKey2SupportPersonalFace() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getCloudImageConfigKey2SupportPersonalFace();
        }
        return null;
    }

    /**
     * The -1 fallback is below zero. A test such as offset <= max is then false for every
     * non-negative offset when no implementation exists.
     */
    public static int getBaseImagePreviewBeanLoader2MaxOffset() {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.getBaseImagePreviewBeanLoader2MaxOffset();
        }
        return -1;
    }

    /**
     * homeId and uk are forwarded as given. The result is null when no implementation exists.
     */
    public static Uri buildShareCloudImageContractCloudImagesFilesUri(String homeId, String uk) {
        MImageApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MImageApi.class);
        if (routeConfig != null) {
            return routeConfig.buildShareCloudImageContractCloudImagesFilesUri(homeId, uk);
        }
        return null;
    }

}
