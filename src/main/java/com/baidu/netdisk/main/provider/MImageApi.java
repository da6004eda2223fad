/*
 * Gathers image-related features behind one public class. Each method forwards its arguments
 * unchanged to a helper or to an activity's static starter, builds a new fragment or job object,
 * returns a Class object, or returns a fixed string or int. The class has no fields, so calls
 * share no state and may come in any order. Preview requests each go through a fresh
 * OpenImageHelper, and picker and album screens open through static startActivityForResult
 * methods. The string and int getters hand out keys and codes, so callers get those values from
 * this class alone.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.service.CloudImageServiceHelper;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageContract;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.ui.SelectPicGestureGuideActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.PickCloudImageActivity;
import com.baidu.netdisk.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisk.ui.localfile.upload.UploadFileVideoTimelineFragment;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.secondpwd.cardpackage.SelectLatestImageFragment;

import java.util.ArrayList;
import java.util.HashSet;

@Keep
@Provider("com.baidu.netdisk.main.provider.MImageApi")
public class MImageApi {

    /**
     * Each preview method builds a fresh OpenImageHelper, so no state carries over between
     * calls. This overload adds loaderIndex, path and fileNames and passes everything through
     * unchanged.
     */
    @CompApiMethod
    public void openShareImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params,
                                              ArrayList<CloudFile> fileList, HashSet<Integer> cannotSaveDirs,
                                              int position, int loaderType, ImagePreviewExtras extras, int loaderIndex,
                                              String path, ArrayList<String> fileNames) {
        new OpenImageHelper().openShareImagePreviewActivity(context, params, fileList, cannotSaveDirs,
                position, loaderType, extras, loaderIndex, path, fileNames);
    }

    /**
     * Shorter share overload: it takes the same arguments as the one above without loaderIndex,
     * path and fileNames, and leaves their handling to OpenImageHelper's matching overload.
     */
    @CompApiMethod
    public void openShareImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params,
                                              ArrayList<CloudFile> fileList, HashSet<Integer> cannotSaveDirs,
                                              int position, int loaderType, ImagePreviewExtras extras) {
        new OpenImageHelper().openShareImagePreviewActivity(context, params, fileList, cannotSaveDirs,
                position, loaderType, extras);
    }

    /**
     * Unlike the plain preview overloads, this one and the requestCode overloads below hand a
     * request code to OpenImageHelper; this class never reads it.
     */
    @CompApiMethod
    public void openImagePreviewActivityForResult(android.app.Activity context, PreviewBeanLoaderParams params,
                                                  ArrayList<CloudFile> filesContainerDir, int requestCode, ImagePreviewExtras extras) {
        new OpenImageHelper().openImagePreviewActivityForResult(context, params, filesContainerDir,
                requestCode, extras);
    }


    /**
     * The openImagePreviewActivity overloads differ only in which optional arguments they carry.
     * Each maps one-to-one onto the OpenImageHelper overload with the same parameter list.
     */
    @CompApiMethod
    public void openImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params,
                                         ArrayList<CloudFile> filesContainerDir, ImagePreviewExtras extras) {
        new OpenImageHelper().openImagePreviewActivity(context, params, filesContainerDir, extras);
    }


    @CompApiMethod
    public void openImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params,
                                         ImagePreviewExtras extras) {
        new OpenImageHelper().openImagePreviewActivity(context, params, extras);
    }

    @CompApiMethod
    public void openImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params) {
        new OpenImageHelper().openImagePreviewActivity(context, params);
    }

    @CompApiMethod
    public void openImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params, int requestCode) {
        new OpenImageHelper().openImagePreviewActivity(context, params, requestCode);
    }


    /**
     * enablePlay, unplayableList and position are forwarded as given, and a null or empty
     * unplayableList is not checked here.
     */
    @CompApiMethod
    public void openImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params,
                                         boolean enablePlay, HashSet<Integer> unplayableList, int position,
                                         int requestCode) {
        new OpenImageHelper().openImagePreviewActivity(context, params, enablePlay, unplayableList,
                position, requestCode);
    }

    /**
     * Same as the overload above, with an ImagePreviewExtras argument added.
     */
    @CompApiMethod
    public void openImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params,
                                         boolean enablePlay, HashSet<Integer> unplayableList, int position,
                                         int requestCode, ImagePreviewExtras mImagePreviewExtras) {
        new OpenImageHelper().openImagePreviewActivity(context, params, enablePlay, unplayableList, position,
                requestCode, mImagePreviewExtras);
    }

    /**
     * Unlike the other preview entry points, this one takes a Fragment instead of an Activity. It
     * passes maxPick, position and the selected-positions string through without checking them.
     */
    @CompApiMethod
    public void openSwanSelectImagePreviewActivity(Fragment fragment, PreviewBeanLoaderParams params,
                                                   HashSet<Integer> unPickable, int maxPick, int position,
                                                   int requestCode, String extraSelectedItemPositions) {
        new OpenImageHelper().openSwanSelectImagePreviewActivity(fragment, params, unPickable, maxPick,
                position, requestCode, extraSelectedItemPositions);
    }


    @CompApiMethod
    public void openRecycleBinImagePreviewActivity(android.app.Activity context, PreviewBeanLoaderParams params) {
        new OpenImageHelper().openRecycleBinImagePreviewActivity(context, params);
    }


    /**
     * Both picker overloads call PickCloudImageActivity's static starter directly. tab, limitCount
     * and autoUpload are not validated here.
     */
    @CompApiMethod
    public void startPickCloudImageActivityForResult(Activity activity, int requestCode, int tab, int limitCount,
                                                     String text, boolean autoUpload, String csHintTxt) {
        PickCloudImageActivity.
                startActivityForResult(activity, requestCode, tab, limitCount, text, autoUpload, csHintTxt);
    }

    @CompApiMethod
    public void startPickCloudImageActivityForResult(Activity activity, int requestCode, int fromSource) {
        PickCloudImageActivity.
                startActivityForResult(activity, requestCode, fromSource);
    }

    /**
     * fromTianNaShowMode is forwarded as is; the three-argument overload below leaves it out.
     */
    @CompApiMethod
    public void startPropertyAlbumActivityForResult(android.app.Activity activity, CloudFile cloudFile,
                                                    boolean fromTianNaShowMode, int requestCode) {
        com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity.
                startActivityForResult(activity, cloudFile,fromTianNaShowMode, requestCode);
    }

    @CompApiMethod
    public void startPropertyAlbumActivityForResult(android.app.Activity activity, CloudFile cloudFile, int requestCode) {
        com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity.
                startActivityForResult(activity, cloudFile, requestCode);
    }

    /**判断Activity是否为PropertyAlbumActivity**/
    @CompApiMethod
    public boolean isPropertyAlbumActivity(android.app.Activity activity) {
        // instanceof is false for null, so a null activity returns false rather than throwing.
        if(activity instanceof com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public String getPropertyAlbumActivityCurrentPath(android.app.Activity activity) {
        // The type is checked before the cast, so any other activity, or null, yields an empty
        // string instead of a ClassCastException.
        if(activity instanceof com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity) {
            return ((com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity)activity).getCurrentPath();
        }
        return "";
    }

    @CompApiMethod
    public Class<?> getPropertyAlbumActivity() {
        // Returns the class object only; no activity is created.
        return PropertyAlbumActivity.class;
    }

    @CompApiMethod
    public UploadFileListBaseFragment createUploadFileVideoTimelineFragment() {
        // Builds a new instance on each call and exposes it only through its base type
        // UploadFileListBaseFragment.
        return new UploadFileVideoTimelineFragment();
    }

    @CompApiMethod
    public Class<?> getSelectPicGestureGuideActivity() {
        return SelectPicGestureGuideActivity.class;
    }

    @CompApiMethod
    public Fragment createSelectLatestImageFragment() {
        // Returns a new instance per call, typed as the support Fragment.
        return new SelectLatestImageFragment();
    }

    @CompApiMethod
    public void runCloudImageServiceHelperGuideBabyFile(Context context, ResultReceiver receiver) {
        // Static forward. This method returns nothing, so anything CloudImageServiceHelper reports
        // can reach the caller only through receiver.
        CloudImageServiceHelper.
                runGuideBabyFile(context, receiver);
    }

    @CompApiMethod
    public void diffCloudImageServiceHelper(Context context, ResultReceiver receiver) {
        // Same pattern as above: context and receiver go straight to CloudImageServiceHelper.diff,
        // and nothing is returned.
        CloudImageServiceHelper.diff(context, receiver);
    }

    @CompApiMethod
    public BaseReportJob createDeleteLocalFileJob(String path, ArrayList<CloudFile> array, ResultReceiver resultReceiver) {
        // The job is constructed but not started here. Running it, and receiving its outcome on
        // resultReceiver, is left to the caller.
        return new com.baidu.netdisk.cloudimage.service.DeleteLocalFileJob(path, array, resultReceiver);
    }

    @CompApiMethod
    public Uri buildShareCloudImageContractCloudImagesFilesUri(String dirId, String fsId) {
        // Building the Uri is delegated entirely; dirId and fsId are passed through unchanged.
        return ShareCloudImageContract.buildCloudImagesFilesUri(dirId, fsId);
    }

    /****************** BaseImagePreviewBeanLoader2 开始 ******************/

    @CompApiMethod
    public int getBaseImagePreviewBeanLoader2MaxOffset() {
        // Every caller reads the same fixed 20 from here, so changing it changes all of them at
        // once.
        return 20;
    }

    /****************** BaseImagePreviewBeanLoader2 结束 ******************/

    /****************** CloudImageConfigKey2 开始 ******************/

    @CompApiMethod
    public String getCloudImageConfigKey2SupportPersonalFace() {
        // Config key string. Changing it means lookups under the old key stop matching.
        return "support_face_and_things";
    }

    /****************** CloudImageConfigKey2 结束 ******************/

    /****************** DeleteLocalFileJob2 开始 ******************/

    @CompApiMethod
    public int getDeleteLocalFileJob2LocalFileDeleteSuccess() {
        // Success is 0 and failure is 1, so a caller can tell the two outcomes apart by a plain
        // comparison.
        return 0;
    }

    @CompApiMethod
    public int getDeleteLocalFileJob2LocalFileDeleteFail() {
        return 1;
    }

    /****************** DeleteLocalFileJob2 结束 ******************/

    /** ImagePagerActivity** */
    @CompApiMethod
    public String getImagePagerActivity2ExtraImagePath() {
        // The three extra keys share one prefix and differ only in their suffix. They must stay
        // distinct, since values put into the same Bundle under one key overwrite each other.
        return "com.baidu.netdisk.EXTRA_IMAGE_PATH";
    }

    @CompApiMethod
    public String getImagePagerActivity2ExtraImageFid() {
        return "com.baidu.netdisk.EXTRA_IMAGE_FID";
    }

    @CompApiMethod
    public String getImagePagerActivity2ExtraData() {
        return "com.baidu.netdisk.EXTRA_DATA";
    }

    @CompApiMethod
    public int getImagePagerActivity2UploadImage() {
        // The pager type codes from here down to the card-package ones (18, 20, 12, 8, 4, 3, 10,
        // 11) are all different, so any two can be told apart. A new code would need a value not
        // already in this list to stay distinguishable.
        return 18;
    }

    @CompApiMethod
    public int getImagePagerActivity2SwanImage() {
        return 20;
    }

    @CompApiMethod
    public int getImagePagerActivity2ShareDirectory() {
        return 12;
    }

    @CompApiMethod
    public int getImagePagerActivity2SafeBoxImage() {
        return 8;
    }

    @CompApiMethod
    public int getImagePagerActivity2FileImage() {
        return 4;
    }

    @CompApiMethod
    public int getImagePagerActivity2P2pShareImage() {
        return 3;
    }

    @CompApiMethod
    public int getImagePagerActivity2CardPackageFileImage() {
        return 10;
    }

    @CompApiMethod
    public int getImagePagerActivity2CardPackageCircularWidgetImage() {
        return 11;
    }

    @CompApiMethod
    public String getPropertyAlbumActivity2ChangePropertyToNormalDir() {
        // Returned as a bare string with no package prefix, unlike the extra keys above.
        return "change_property_to_normal_dir";
    }

    @CompApiMethod
    public String getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions() {
        return "com.baidu.netdisk.extra.SELECTED_ITEM_POSITIONS";
    }

    @CompApiMethod
    public String getSwanPickLocalImagePagerActivity2LimitCount() {
        // Like the key above, limit_count carries no package prefix, while the selected-positions
        // key just before it does.
        return "limit_count";
    }

}
