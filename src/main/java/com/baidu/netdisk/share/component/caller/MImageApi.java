/*
 * Declares image-related entry points owned by another component. It covers starting preview,
 * album and picker screens, creating fragments and a delete job, running cloud-image service calls
 * that report through a ResultReceiver, building a content Uri, and reading int and String
 * constants. The many openImagePreviewActivity overloads all take an Activity and
 * PreviewBeanLoaderParams and differ in what else they pass: a position, a data source list,
 * selection state, a preview mode or ImagePreviewExtras. Every method is a @CompApiMethod, @Caller
 * carries the provider name and @Keep protects the type from shrinking.
 */
package com.baidu.netdisk.share.component.caller;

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
 * 对外提供图片预览的api入口
 */
@Keep
@Caller("com.baidu.netdisk.main.provider.MImageApi")
public interface MImageApi {
    /**
     * 打开图片预览页面
     *
     * @param activity activity
     */
    @CompApiMethod
    void openImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params);

    /**
     * 打开图片预览页面
     *
     * @param activity activity
     */
    @CompApiMethod
    void openImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params, final int position);

    /**
     * 打开相册列表页的图片预览页
     *
     * @param activity activity
     */
    @CompApiMethod
    void openImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params,
                                  final ArrayList<CloudFile> dataSource, final ImagePreviewExtras extras);

    /**
     * Overload with extras but no position or data source. Several overloads differ by a single
     * argument, so a new variant must stay distinguishable by parameter types or calls become
     * ambiguous.
     */
    @CompApiMethod
    void openImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params, final ImagePreviewExtras extras);

    /**
     * Selection-mode overload. selectPositions is a HashSet, so each index can appear at most
     * once; currentPosition and previewMode are plain ints whose accepted values are set by the
     * implementation.
     */
    @CompApiMethod
    void openImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params,
                                  final boolean isSelectMode, final HashSet<Integer> selectPositions,
                                  final int currentPosition, final int previewMode);

    /**
     * Same parameters as the overload above, plus ImagePreviewExtras at the end.
     */
    @CompApiMethod
    void openImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params,
                                  final boolean isSelectMode, final HashSet<Integer> selectPositions,
                                  final int currentPosition, final int previewMode, final ImagePreviewExtras extras);

    /**
     * 打开回收站图片预览页面
     *
     * @param activity activity
     */
    @CompApiMethod
    void openRecycleBinImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params);

    /**
     * Takes a Fragment rather than an Activity and adds maxCount and a from string on top of the
     * selection arguments.
     */
    @CompApiMethod
    void openSwanSelectImagePreviewActivity(
            final Fragment fragment, final PreviewBeanLoaderParams params, HashSet<Integer> selectPositions,
            final int currentPosition, final int previewMode, final int maxCount, final String from);

    /**
     * For-result variant: code is the request code, so the caller's result handling should match
     * the same number.
     */
    @CompApiMethod
    void openImagePreviewActivityForResult(final Activity activity, final PreviewBeanLoaderParams params,
                                           final ArrayList<CloudFile> dataSource,
                                           final int code, final ImagePreviewExtras extras);

    /**
     * 分享目录预览页面
     */
    @CompApiMethod
    void openShareImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams params,
                                 final ArrayList<CloudFile> files, final HashSet<Integer> selectPositions,
                                 final int currentPosition, final int previewMode, final ImagePreviewExtras extras);

    /**
     * Longer form of the share preview above, adding an int type, a content string and a list of
     * image strings after the extras.
     */
    @CompApiMethod
    void openShareImagePreviewActivity(final Activity activity, final PreviewBeanLoaderParams previewBeanLoaderParams,
                                       final ArrayList<CloudFile> dataSource, final HashSet<Integer> selectPositions,
                                       final int currentPosition, final int previewMode, final ImagePreviewExtras extras,
                                       final int type, final String content, final ArrayList<String> imageList);

    /**
     * 判断当前 Acticity 是否属于相册 ，涉及到对应的 fragment 的类型
     */
    @CompApiMethod
    boolean isPropertyAlbumActivity(Activity activity);

    /**
     * 获取当前 Acticity 的路径，涉及到传入的 Fragment 的类型
     */
    @CompApiMethod
    String getPropertyAlbumActivityCurrentPath(Activity activity);

    /**
     * Returns a plain Fragment, while the factory below returns UploadFileListBaseFragment;
     * callers get only those base types.
     */
    @CompApiMethod
    Fragment createSelectLatestImageFragment();

    @CompApiMethod
    UploadFileListBaseFragment createUploadFileVideoTimelineFragment();

    /**
     * 调用云图片服务的 diff
     */
    @CompApiMethod
    void diffCloudImageServiceHelper(Context context, ResultReceiver resultReceiver);

    /**
     * Like the diff call above, it returns nothing and reports back through the ResultReceiver it
     * is given.
     */
    @CompApiMethod
    void runCloudImageServiceHelperGuideBabyFile(Context context, ResultReceiver resultReceiver);

    /**
     * 创建删除本地文件的任务
     */
    @CompApiMethod
    DeleteLocalFileJob createDeleteLocalFileJob(String from, ArrayList<CloudFile> cloudFiles,
                                                ResultReceiver resultReceiver);

    /**
     * Variant with an isSetCover flag; the overload below takes only the file and request code.
     */
    @CompApiMethod
    void startPropertyAlbumActivityForResult(final Activity activity, final CloudFile cloudFile,
                                             final boolean isSetCover, final int requestCode);

    @CompApiMethod
    void startPropertyAlbumActivityForResult(final Activity activity, final CloudFile cloudFile,
                                             final int requestCode);

    // 启动选择图片的 activity
    @CompApiMethod
    void startPickCloudImageActivityForResult(Activity activity, int requestCode, int limitNumber);

    /**
     * Fuller picker start: besides the limit number it takes a limit type, source page, confirm
     * text, a needPop flag and a from string.
     */
    @CompApiMethod
    void startPickCloudImageActivityForResult(Activity activity, int limitType, int sourcePage,
                                              int limitNumber, String confirmText, boolean needPop, String from);

    /**
     * 构建分享目录中云图片文件的 Uri
     */
    @CompApiMethod
    Uri buildShareCloudImageContractCloudImagesFilesUri(String shareId, String trimUKPATh);

    /**
     * 对外常量
     */
    @CompApiMethod
    int getBaseImagePreviewBeanLoader2MaxOffset();

    @CompApiMethod
    Class<?> getSelectPicGestureGuideActivity();

    /**
     * Success and failure codes for DeleteLocalFileJob. Compare what the job reports against these
     * two getters, not against fixed numbers.
     */
    @CompApiMethod
    int getDeleteLocalFileJob2LocalFileDeleteSuccess();

    @CompApiMethod
    int getDeleteLocalFileJob2LocalFileDeleteFail();

    @CompApiMethod
    Class<?> getPropertyAlbumActivity();

    @CompApiMethod
    String getPropertyAlbumActivity2ChangePropertyToNormalDir();

    /**
     * The getImagePagerActivity2 int getters from here down give source values for the image
     * pager. Read each one through its getter rather than assuming any number.
     */
    @CompApiMethod
    int getImagePagerActivity2CardPackageCircularWidgetImage();

    @CompApiMethod
    int getImagePagerActivity2CardPackageFileImage();

    @CompApiMethod
    int getImagePagerActivity2SafeBoxImage();

    @CompApiMethod
    int getImagePagerActivity2P2pShareImage();

    @CompApiMethod
    int getImagePagerActivity2SwanImage();

    @CompApiMethod
    int getImagePagerActivity2UploadImage();

    @CompApiMethod
    int getImagePagerActivity2FileImage();

    @CompApiMethod
    String getCloudImageConfigKey2SupportPersonalFace();

    /**
     * The String getters for the image pager's extras start here: data, fid and path keys follow.
     */
    @CompApiMethod
    String getImagePagerActivity2ExtraData();

    @CompApiMethod
    String getImagePagerActivity2ExtraImageFid();

    @CompApiMethod
    String getImagePagerActivity2ExtraImagePath();

    @CompApiMethod
    int getImagePagerActivity2ShareDirectory();

    @CompApiMethod
    String getSwanPickLocalImagePagerActivity2ExtraSelectedItemPositions();

    /**
     * Limit key for the pick pager, paired with the selected-positions key above.
     */
    @CompApiMethod
    String getSwanPickLocalImagePagerActivity2LimitCount();
}
