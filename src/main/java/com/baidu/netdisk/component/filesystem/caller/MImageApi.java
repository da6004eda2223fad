/*
 * Declares the image calls a filesystem component makes: opening image preview and picker screens,
 * building fragments and a local-delete job, and reading int, String and Class values through
 * getters that take no arguments. Every method carries @CompApiMethod and none has a body here.
 * The @Caller string names the provider class the interface is tied to. What each call does, and
 * any state or call order, depends on the class that implements it.
 */
package com.baidu.netdisk.component.filesystem.caller;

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

@Caller("com.baidu.netdisk.main.provider.MImageApi")
@Keep
public interface MImageApi {


	/**
	 * Both service-helper calls take a Context and a ResultReceiver and return void, so any
	 * outcome can reach the caller only through that receiver.
	 */
	@CompApiMethod
    void diffCloudImageServiceHelper(Context context, ResultReceiver resultReceiver);

	@CompApiMethod
    void runCloudImageServiceHelperGuideBabyFile(Context context, ResultReceiver resultReceiver);

	/**
	 * The openImagePreviewActivity overloads all start from an Activity and a
	 * PreviewBeanLoaderParams. This one adds nothing more. The next one adds a requestCode, which
	 * is the form to use when the caller matches the result in onActivityResult.
	 */
	@CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams builder);

	@CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams builder, int requestCode);

	/**
	 * Returns a DeleteLocalFileJob built from a task id String, a CloudFile list and a
	 * ResultReceiver listener. The job type comes from the statistics package, not from this
	 * caller package.
	 */
	@CompApiMethod
    DeleteLocalFileJob createDeleteLocalFileJob(String mTaskId, ArrayList<CloudFile> dataList, ResultReceiver listener);

	/**
	 * Long form of the cloud image picker. It passes the limit and the count already selected as
	 * separate ints, so a caller with a limit of 9 and 3 already chosen passes 9 and 3. The short
	 * overload further down passes only those two counts.
	 */
	@CompApiMethod
    void startPickCloudImageActivityForResult(Activity activity, int limitCount, int preSelectedCount, int      openSource, String pageSource,
		                                boolean mDirEnable, String title);

	/**
	 * Returns a plain support-library Fragment. The next call returns UploadFileListBaseFragment
	 * instead, so its result fits where that base type is expected.
	 */
	@CompApiMethod
    Fragment createSelectLatestImageFragment();

	@CompApiMethod
    UploadFileListBaseFragment createUploadFileVideoTimelineFragment();

	/**
	 * These getters take no input, so their values can be read only by calling them. They are
	 * never passed in from the call site.
	 */
	@CompApiMethod
    int getImagePagerActivity2CardPackageCircularWidgetImage();

	@CompApiMethod
    int getImagePagerActivity2CardPackageFileImage();

	@CompApiMethod
    int getImagePagerActivity2UploadImage();

	@CompApiMethod
    int getImagePagerActivity2P2pShareImage();

	@CompApiMethod
    String getImagePagerActivity2ExtraData();

	@CompApiMethod
    String getImagePagerActivity2ExtraImageFid();

	@CompApiMethod
    String getImagePagerActivity2ExtraImagePath();

	@CompApiMethod
    int getImagePagerActivity2FileImage();

	@CompApiMethod
    int getImagePagerActivity2SwanImage();

	@CompApiMethod
    int getImagePagerActivity2SafeBoxImage();

	@CompApiMethod
    int getImagePagerActivity2ShareDirectory();

	@CompApiMethod
    int getBaseImagePreviewBeanLoader2MaxOffset();

	@CompApiMethod
    int getDeleteLocalFileJob2LocalFileDeleteFail();

	@CompApiMethod
    int getDeleteLocalFileJob2LocalFileDeleteSuccess();

	/**
	 * This form passes a boolean from flag between the CloudFile and the requestCode. The
	 * three-argument overload further down leaves the flag out.
	 */
	@CompApiMethod
    void startPropertyAlbumActivityForResult(Activity activity, CloudFile file, boolean from, int requestCode);

	/**
	 * These two overloads both take ImagePreviewExtras. This one also passes an explicit CloudFile
	 * list, and the next passes only the loader params and extras.
	 */
	@CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader, ArrayList<CloudFile> dataList,
									  ImagePreviewExtras extras);

	@CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader, ImagePreviewExtras extras);

	@CompApiMethod
    void startPropertyAlbumActivityForResult(Activity activity, CloudFile file, int requestCode);

	/**
	 * The recycle-bin preview takes only an Activity and loader params, with no request code.
	 */
	@CompApiMethod
    void openRecycleBinImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader);

	/**
	 * Positions is a HashSet of Integer, so an index added twice counts once and no order is kept.
	 * The current position and size are passed as separate ints.
	 */
	@CompApiMethod
    void openShareImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader, ArrayList<CloudFile> dataList,
                                           HashSet<Integer> positions, int currentPosition, int size, ImagePreviewExtras extras);

	/**
	 * This overload is the same as the next one except that it has no ImagePreviewExtras.
	 * correctPosition is a plain boolean passed through.
	 */
	@CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader, boolean correctPosition,
                                      HashSet<Integer> positions, int currentPosition, int requestCode);

	@CompApiMethod
    void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader, boolean correctPosition,
                                      HashSet<Integer> positions, int currentPosition, int requestCode, ImagePreviewExtras extras);

	/**
	 * isPropertyAlbumActivity tests a live Activity. getPropertyAlbumActivity returns a Class<?>,
	 * which a caller can pass to an explicit Intent.
	 */
	@CompApiMethod
    boolean isPropertyAlbumActivity(Activity activity);

	@CompApiMethod
    Class<?> getPropertyAlbumActivity();

	@CompApiMethod
    String getPropertyAlbumActivity2ChangePropertyToNormalDir();

	/**
	 * This reads a String path from a running Activity, so it needs the instance and not just the
	 * class.
	 */
	@CompApiMethod
    String getPropertyAlbumActivityCurrentPath(Activity activity);

	@CompApiMethod
    void startPickCloudImageActivityForResult(Activity activity, int limitCount, int preSelectedCount);

	@CompApiMethod
    String getCloudImageConfigKey2SupportPersonalFace();

	/**
	 * Widest share preview overload. Besides the shorter openShareImagePreviewActivity parameters,
	 * it adds requestCode, shareId and an ArrayList of String paths, and it puts size after
	 * extras. Arguments must follow each overload's own order.
	 */
	@CompApiMethod
    void openShareImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loader, ArrayList<CloudFile> dataList,
                                       HashSet<Integer> positions, int currentPosition, int requestCode, ImagePreviewExtras extras,
                                       int size, String shareId, ArrayList<String> paths);

	/**
	 * The first parameter is a Fragment even though it is named activity. positions is a HashSet
	 * of Integer, as in the other preview calls.
	 */
	@CompApiMethod
    void openSwanSelectImagePreviewActivity(Fragment activity, PreviewBeanLoaderParams loader, HashSet<Integer> positions,
                                            int currentPosition, int requestCode, int size, String appId);

	@CompApiMethod
    String getSwanPickLocalImagePagerActivity2LimitCount();

	@CompApiMethod
    String getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions();

	/**
	 * requestCode comes before extras here, the same as in the other ForResult-style overloads
	 * above.
	 */
	@CompApiMethod
    void openImagePreviewActivityForResult(Activity activity, PreviewBeanLoaderParams loader, ArrayList<CloudFile> dataList,
                                               int requestCode, ImagePreviewExtras extras);

	@CompApiMethod
    Class<?> getSelectPicGestureGuideActivity();

	/**
	 * Builds a Uri from two Strings, shareId and uk, with no Context, so no Android component is
	 * needed to call it.
	 */
	@CompApiMethod
    Uri buildShareCloudImageContractCloudImagesFilesUri(String shareId, String uk);
}
