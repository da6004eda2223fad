/*
 * Gathers image-related entry points: calls that open preview, picker and album screens, factories
 * for a fragment and a DeleteLocalFileJob, and no-argument getters for int, String and Class<?>
 * values. Many methods are overloads that differ only in their trailing parameters, so Java picks
 * one at compile time from the count and static types of the arguments. Adding another overload
 * with the same parameter types as an existing one would not compile. Two calls return void and
 * take a ResultReceiver, which is their only way to hand back a result.
 */
package com.baidu.inote.api.caller;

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
   * Returns void; anything this call produces can reach the caller only through the given
   * ResultReceiver, and diffCloudImageServiceHelper below has the same shape.
   */
  @CompApiMethod
  public void runCloudImageServiceHelperGuideBabyFile(Context context, ResultReceiver guideBabyFileResultReceiver);

  @CompApiMethod
  public void diffCloudImageServiceHelper(Context context, ResultReceiver diffResultReceiver);

  /**
   * The chosen files arrive as a list and the chosen positions as a HashSet<Integer>, so adding
   * the same position twice leaves one entry. The overload further down takes the same seven
   * arguments plus an int, a String and a list of strings.
   */
  @CompApiMethod
  public void openShareImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, ArrayList<CloudFile> mChosenFileList, HashSet<Integer> mChosenIndexList,
                                            int privilegeCount, int limitCount, ImagePreviewExtras extras);

  @CompApiMethod
  public void openImagePreviewActivityForResult(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, ArrayList<CloudFile> previewedFileList, int position,
                                                ImagePreviewExtras extras);

  @CompApiMethod
  public void openShareImagePreviewActivity(Activity mActivity, PreviewBeanLoaderParams previewBeanLoaderParams, ArrayList<CloudFile> mChosenFileList, HashSet<Integer> mChosenIndexList,
                                            int privilegeCount, int limitCount, ImagePreviewExtras extras, int param1, String s, ArrayList<String> mLimitDirList);

  /**
   * Two overloads share this name: this three-argument form, and a seven-argument one below that
   * adds another int, a String, a boolean and a tag string.
   */
  @CompApiMethod
  public void startPickCloudImageActivityForResult(Activity mActivity, int elimitCount, int close);

  @CompApiMethod
  public void startPickCloudImageActivityForResult(Activity mActivity, int elimitCount, int excludeLocalVideoCount, int param, String s, boolean param2, String tag);

  @CompApiMethod
  public UploadFileListBaseFragment createUploadFileVideoTimelineFragment();

  /**
   * openImagePreviewActivity has six overloads. This one and the (activity, params, int position)
   * form both take three arguments. A call with null as the third argument can only match this
   * form, because an int cannot hold null.
   */
  @CompApiMethod
  public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, ImagePreviewExtras extras);

  @CompApiMethod
  public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, ArrayList<CloudFile> mChosenFileList, ImagePreviewExtras extras);

  @CompApiMethod
  public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams);

  @CompApiMethod
  public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, int position);

  /**
   * Selection form: positions go in a HashSet<Integer>, so a position added twice is kept once.
   * The next overload is identical except for a trailing ImagePreviewExtras.
   */
  @CompApiMethod
  public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, boolean selectMode, HashSet<Integer> selectedList, int maxLimit,
                                       int numberLimitNum);

  @CompApiMethod
  public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams, boolean selectMode, HashSet<Integer> selectedList, int maxLimit,
                                       int numberLimitNum, ImagePreviewExtras extras);

  @CompApiMethod
  public void openRecycleBinImagePreviewActivity(Activity activity, PreviewBeanLoaderParams previewBeanLoaderParams);

  /**
   * Unlike the open and start calls, this returns an object, the DeleteLocalFileJob itself. The
   * ResultReceiver is supplied together with the delete list.
   */
  @CompApiMethod
  public DeleteLocalFileJob createDeleteLocalFileJob(String cloudActionFrom, ArrayList<CloudFile> deleteList, ResultReceiver deleteLocalFileResultReceiver);

  @CompApiMethod
  public Uri buildShareCloudImageContractCloudImagesFilesUri(String personId, String tab);

  /**
   * This run of no-argument getters returns int values. They come from method calls rather than
   * compile-time constants, so they cannot serve as switch case labels and must be compared with
   * if statements.
   */
  @CompApiMethod
  public int getImagePagerActivity2CardPackageCircularWidgetImage();

  @CompApiMethod
  public int getImagePagerActivity2SafeBoxImage();

  @CompApiMethod
  public int getImagePagerActivity2FileImage();

  @CompApiMethod
  public int getImagePagerActivity2SwanImage();

  @CompApiMethod
  public int getImagePagerActivity2ShareDirectory();

  @CompApiMethod
  public int getImagePagerActivity2UploadImage();

  @CompApiMethod
  public int getImagePagerActivity2P2pShareImage();

  @CompApiMethod
  public int getImagePagerActivity2CardPackageFileImage();

  @CompApiMethod
  public int getDeleteLocalFileJob2LocalFileDeleteSuccess();

  @CompApiMethod
  public int getDeleteLocalFileJob2LocalFileDeleteFail();

  /**
   * String getters: compare their results with equals, not ==, because a string returned from a
   * method call is not guaranteed to be the same instance each time.
   */
  @CompApiMethod
  public String getImagePagerActivity2ExtraImageFid();

  @CompApiMethod
  public String getImagePagerActivity2ExtraData();

  @CompApiMethod
  public String getImagePagerActivity2ExtraImagePath();

  @CompApiMethod
  public String getCloudImageConfigKey2SupportPersonalFace();

  @CompApiMethod
  public boolean isPropertyAlbumActivity(Activity activity);

  @CompApiMethod
  public void startPropertyAlbumActivityForResult(Activity activity, CloudFile requestImageFile, int requestCode);

  @CompApiMethod
  public void startPropertyAlbumActivityForResult(Activity activity, CloudFile requestImageFile, boolean isNewAlbum, int requestCode);

  /**
   * Returns a Class<?> rather than an instance, which lets a caller refer to that class without a
   * compile-time dependency on it.
   */
  @CompApiMethod
  public Class<?> getPropertyAlbumActivity();

  @CompApiMethod
  public int getBaseImagePreviewBeanLoader2MaxOffset();

  @CompApiMethod
  public String getPropertyAlbumActivity2ChangePropertyToNormalDir();

  @CompApiMethod
  public Class<?> getSelectPicGestureGuideActivity();

  @CompApiMethod
  public String getPropertyAlbumActivityCurrentPath(Activity activity);

  @CompApiMethod
  public String getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions();

  @CompApiMethod
  public String getSwanPickLocalImagePagerActivity2LimitCount();

  /**
   * The first parameter is a Fragment, not an Activity, even though it is named activity. The
   * declaration wraps its parameter list across two lines.
   */
  @CompApiMethod
  public void openSwanSelectImagePreviewActivity(Fragment activity, PreviewBeanLoaderParams previewBeanLoaderParams, HashSet<Integer> selectedList, int maxLimit, int fViewSize, int
      originalGalleryImageLimitCount, String mImagePath);

  @CompApiMethod
  public Fragment createSelectLatestImageFragment();
}
