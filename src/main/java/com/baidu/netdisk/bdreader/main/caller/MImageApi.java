/*
 * Gathers BdReader's calls into the main app's image features: int and String constants, launchers
 * for picking, album and preview screens, a delete job, a Uri builder, class lookups and two
 * fragment factories. Several launchers share a name and differ only in their argument lists, so
 * the compiler chooses the form from the arguments passed. Calls that return void and take a
 * ResultReceiver can hand results back only through that receiver. The @Caller annotation names
 * the implementing class in the main provider package, and the interface holds no state.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.DeleteLocalFileJob;
import com.baidu.netdisk.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 为BdReader提供图库的相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MImageApi")
@Keep
public interface MImageApi {

    /**
     * The method returns void, so any outcome can reach the caller only through the
     * ResultReceiver. The baby-file call below has the same shape.
     */
    @CompApiMethod
    void diffCloudImageServiceHelper(Context activity, ResultReceiver mReceiver);

    @CompApiMethod
    String getCloudImageConfigKey2SupportPersonalFace();

    @CompApiMethod
    void runCloudImageServiceHelperGuideBabyFile(Context activity, ResultReceiver mReceiver);

    /**
     * Returns the activity's Class object, not an instance or a started screen.
     * getPropertyAlbumActivity below works the same way.
     */
    @CompApiMethod
    Class<?> getSelectPicGestureGuideActivity();

    @CompApiMethod
    DeleteLocalFileJob createDeleteLocalFileJob(String tag, ArrayList<CloudFile> data
            , ResultReceiver resultReceiver);

    @CompApiMethod
    int getDeleteLocalFileJob2LocalFileDeleteFail();

    @CompApiMethod
    int getDeleteLocalFileJob2LocalFileDeleteSuccess();

    @CompApiMethod
    String getImagePagerActivity2ExtraImagePath();

    @CompApiMethod
    String getImagePagerActivity2ExtraImageFid();

    @CompApiMethod
    String getImagePagerActivity2ExtraData();

    @CompApiMethod
    int getImagePagerActivity2SwanImage();

    @CompApiMethod
    int getImagePagerActivity2FileImage();

    @CompApiMethod
    int getImagePagerActivity2CardPackageFileImage();

    @CompApiMethod
    int getImagePagerActivity2CardPackageCircularWidgetImage();

    @CompApiMethod
    int getImagePagerActivity2ShareDirectory();

    @CompApiMethod
    int getImagePagerActivity2UploadImage();

    @CompApiMethod
    int getImagePagerActivity2P2pShareImage();

    @CompApiMethod
    int getImagePagerActivity2SafeBoxImage();

    @CompApiMethod
    String getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions();

    @CompApiMethod
    String getSwanPickLocalImagePagerActivity2LimitCount();

    /**
     * This is the first of six openImagePreviewActivity overloads. It takes only the activity and
     * the loader params, while the others add a file list, a selection set, type and request
     * codes, or ImagePreviewExtras.
     */
    @CompApiMethod
    void openImagePreviewActivity(Activity context, PreviewBeanLoaderParams params);

    /**
     * A seven-argument overload below adds a limit, a broadcast tag, a repeated-selection flag and
     * a package name.
     */
    @CompApiMethod
    void startPickCloudImageActivityForResult(Activity mContext
            , int selectedImageBrowserRequestCode, int mSelectedPaths);

    @CompApiMethod
    void startPickCloudImageActivityForResult(Activity activity, int requestCode, int type, int limit
            , String broadcastTag, boolean supportRepeatedSelected, String packageName);

    /**
     * An overload below places a boolean changeProperty before the request code, so argument order
     * differs between the two forms.
     */
    @CompApiMethod
    void startPropertyAlbumActivityForResult(Activity context, CloudFile mData, int versionSelectActivityRequestCode);

    @CompApiMethod
    void startPropertyAlbumActivityForResult(Activity context, CloudFile mData, boolean changeProperty
            , int requestCode);

    @CompApiMethod
    void openImagePreviewActivity(Activity context
            , PreviewBeanLoaderParams params, ArrayList<CloudFile> data, ImagePreviewExtras extras);

    /**
     * Unlike the plain openImagePreviewActivity forms, this one adds an int selectPath between the
     * file list and the extras.
     */
    @CompApiMethod
    void openImagePreviewActivityForResult(Activity context
            , PreviewBeanLoaderParams params, ArrayList<CloudFile> data, int selectPath, ImagePreviewExtras extras);

    @CompApiMethod
    void openShareImagePreviewActivity(Activity context, PreviewBeanLoaderParams params, ArrayList<CloudFile> data
            , HashSet<Integer> selectedPositions, int type, int code, ImagePreviewExtras extras);

    /**
     * Extends the share preview form above with a fileOrDir int, a share id and an fsid list, all
     * placed after the extras.
     */
    @CompApiMethod
    void openShareImagePreviewActivity(Activity  context, PreviewBeanLoaderParams params, ArrayList<CloudFile> data
            , HashSet<Integer> selectedSet, int selectedImageBrowserRequestCode
            , int shareImageBrowserRequestCode, ImagePreviewExtras extras, int fileOrDir
            , String shareId, ArrayList<String> fsidList);

    @CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams params, boolean needSelect
            , HashSet<Integer> selectedSet, int type, int code);

    @CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams params, boolean needSelect
            , HashSet<Integer> selectedSet, int type, int code, ImagePreviewExtras extras);

    @CompApiMethod
    void openRecycleBinImagePreviewActivity(Activity context, PreviewBeanLoaderParams params);
    @CompApiMethod
    void openImagePreviewActivity(Activity context, PreviewBeanLoaderParams params, int type);

    @CompApiMethod
    void openImagePreviewActivity(Activity context, PreviewBeanLoaderParams params, ImagePreviewExtras extras);

    /**
     * Unlike the other preview launchers, this one starts from a Fragment rather than an Activity.
     * It carries a selection set, a request code, a limit count, an int named after the local pick
     * pager and an app id.
     */
    @CompApiMethod
    void openSwanSelectImagePreviewActivity(Fragment mFragment, PreviewBeanLoaderParams params
            , HashSet<Integer> mSelectedSet, int requestCode
            , int limitCount, int swanPickLocalImagePagerActivity2, String swanAppId);

    @CompApiMethod
    Uri buildShareCloudImageContractCloudImagesFilesUri(String fsidValue,String relativeNextPathValue);

    @CompApiMethod
    Class<?> getPropertyAlbumActivity();

    /**
     * Takes the Activity to test. The current-path getter below also reads from a given Activity,
     * since the interface stores none.
     */
    @CompApiMethod
    boolean isPropertyAlbumActivity(Activity activity);

    @CompApiMethod
    String getPropertyAlbumActivity2ChangePropertyToNormalDir();

    @CompApiMethod
    String getPropertyAlbumActivityCurrentPath(Activity activity);

    @CompApiMethod
    UploadFileListBaseFragment createUploadFileVideoTimelineFragment();

    @CompApiMethod
    int getBaseImagePreviewBeanLoader2MaxOffset();

    @CompApiMethod
    Fragment createSelectLatestImageFragment();
}
