/*
 * Launches the app's image preview screens and keeps the single image preview session they share.
 * Most entry points count two statistics events, then stop with a toast when external storage is
 * missing or full. They then build an Intent carrying the loader parameters and optional extras
 * and start the chosen pager activity. The session lives in a static field, so every instance of
 * the helper sees the same one. openImageFile, the two feed openers and, for some loader types,
 * buildPreviewIntent store a new session before the activity starts; getCurrentPreview hands it
 * out and destroyCurrentPreview ends it. Overloads fill in defaults and funnel into a few
 * full-argument methods.
 */
package com.baidu.netdisk.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.preview.CloudImagePreviewSessionFactory;
import com.baidu.netdisk.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.preview.image.ImagePreviewSession;
import com.baidu.netdisk.preview.image.ImagePreviewSessionFactory;
import com.baidu.netdisk.preview.image.ImagePreviewSessionFactoryEx;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.share.personalpage.io.model.FeedImageBean;
import com.baidu.netdisk.share.personalpage.io.model.FileCategoryEnum;
import com.baidu.netdisk.share.personalpage.preview.PersonalPageImagePreviewSession;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.aiapps.image.SwanImagePagerActivity;
import com.baidu.netdisk.ui.cloudfile.RecycleBinImagePagerActivity;
import com.baidu.netdisk.ui.cloudp2p.ShareImagePagerActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.ImagePagerForShareActivity;
import com.baidu.netdisk.ui.localfile.aiapps.SwanPickLocalImagePagerActivity;
import com.baidu.netdisk.ui.personalpage.FeedImagePagerActivity;
import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.trade.TradeImagePagerActivityEx;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.HashSet;

public class OpenImageHelper {

    /**
     * Static, so one session is shared by all OpenImageHelper instances. It is overwritten by each
     * opener that creates a session and by setCurrentPreview, and set to null by
     * destroyCurrentPreview.
     */
    private static ImagePreviewSession currentPreview;

    /**
     * Checks run in order: first whether external storage is mounted, then whether it has free
     * space. The first failing check shows its toast and returns false, and every caller then
     * returns before starting any activity.
     */
    private boolean checkStorageAvailable() {
        if (!StorageUtils.isExternalStorageAvailable()) {
            ToastUtil2.showToast(R.string.sdcard_not_exist);
            return false;
        } else if (!StorageUtils.hasExternalStorageSpace()) {
            ToastUtil2.showToast(R.string.download_failed_no_sdcard_space);
            return false;
        }
        return true;
    }

    /**
     * 打开图片文件
     *
     * @param context
     * @param previewSession
     */
    public void openImageFile(final Context context, final ImagePreviewSession previewSession) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        // Both events are counted before the storage check, so an open that is stopped for lack of
        // storage is still recorded.
        NetdiskStatisticsLog.countEvent("open_image_file");
        // 检查存储空间
        if (!checkStorageAvailable()) {
            return;
        }
        // The session is stored before the activity starts, and the Intent carries no data at all,
        // so the session is reachable only through getCurrentPreview. A session already stored is
        // overwritten without destroy being called on it.
        currentPreview = previewSession;
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // NEW_TASK is set because context is a plain Context here, and Android rejects starting an
        // activity from a non-Activity context without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Plain preview: not in share mode, no selection, requestCode -1 (no result), real position -1
     * and no extras.
     */
    public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loaderParams) {
        openImagePreviewActivity(activity, loaderParams, false, null, -1, -1);
    }

    /**
     * 带附加参数的预览
     *
     * @param activity
     * @param loaderParams
     * @param extras
     */
    public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loaderParams, ImagePreviewExtras extras) {
        // Same as the plain overload, but passes extras through to the pager Intent.
        openImagePreviewActivity(activity, loaderParams, false, null, -1, -1, extras);
    }

    /**
     * 需要结果返回的预览
     *
     * @param activity
     * @param loaderParams
     * @param requestCode
     */
    public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loaderParams,
            int requestCode) {
        // A positive requestCode makes the full method start ImagePagerActivity for a result. With
        // 0 or less it behaves like the plain overload.
        openImagePreviewActivity(activity, loaderParams, false, null, requestCode, -1);
    }

    /**
     * 载入指定位置图片进行预览
     *
     * @param activity
     * @param loaderParams
     * @param isInShareCategory
     * @param selectedFiles
     * @param requestCode
     */
    public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loaderParams,
            boolean isInShareCategory, HashSet<Integer> selectedFiles, int requestCode, int realPostion) {
        openImagePreviewActivity(activity, loaderParams, isInShareCategory, selectedFiles, requestCode, realPostion, null);
    }

    /**
     * Picks the pager: ImagePagerForShareActivity only when isInShareCategory is true and
     * requestCode > 0, otherwise ImagePagerActivity. For example, isInShareCategory true with
     * requestCode 5 opens the share pager for a result. The same call with requestCode -1 falls
     * through to ImagePagerActivity, started as a new task with no result.
     */
    public void openImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loaderParams,
                                         boolean isInShareCategory, HashSet<Integer> selectedFiles, int requestCode, int realPostion, ImagePreviewExtras extras) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        NetdiskStatisticsLog.countEvent("open_image_file");
        // 检查存储空间
        if (!checkStorageAvailable()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("loader_params", loaderParams);
        intent.putExtra("image_preview_extras", extras);
        // This branch always starts for a result, and it is the only branch here that passes the
        // selected positions and the real position.
        if (isInShareCategory && requestCode > 0) {
            intent.setClass(activity, ImagePagerForShareActivity.class);
            intent.putExtra("com.baidu.netdisk.extra.SELECTED_ITEM_POSITIONS",
                    selectedFiles);
            intent.putExtra("com.baidu.netdisk.extra.REAL_POSITION", realPostion);
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.setClass(activity, ImagePagerActivity.class);
            try {
                // A positive requestCode starts for a result without NEW_TASK. Android returns
                // RESULT_CANCELED at once when an activity started for a result is launched into a
                // new task, so the flag is added only on the no-result path.
                if (requestCode > 0) {
                    // 需要结果返回
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    // 不需要结果返回
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } catch (SecurityException ignored) {
                // A SecurityException from starting the activity is logged and swallowed, so the
                // caller gets no error and no screen opens. Only this branch catches it.
                Logger2.w("OpenImageHelper", "openImagePreviewActivity", ignored);
            }
        }
        // Zero enter and exit animations remove the transition. This still runs when the start
        // failed and the exception was swallowed above.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 指定预览图片的类型
     *
     * @param loaderParams
     * @param imageList 指定预览列表数据
     */
    public void openImagePreviewActivity(Activity activity, @NonNull PreviewBeanLoaderParams loaderParams,
                                         ArrayList<CloudFile> imageList, ImagePreviewExtras extras) {
        // buildPreviewIntent returns null when storage is unavailable, and then nothing starts.
        // Otherwise it has already built the session from imageList for the supported loader
        // types.
        Intent intent = buildPreviewIntent(loaderParams, imageList, extras);
        if (intent != null) {
            intent.setClass(activity, ImagePagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 打开feed流中的图片
     *
     * @param context
     * @param previewSession
     * @param feedImageBean
     */
    public void openFeedImagePreview(Context context, final ImagePreviewSession previewSession,
            FeedImageBean feedImageBean) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        NetdiskStatisticsLog.countEvent("open_image_file");
        // 检查存储空间
        if (!checkStorageAvailable()) {
            return;
        }
        // Feed previews also use the shared static session. The feed bean travels in the Intent as
        // a Parcelable under extra_image_bean.
        currentPreview = previewSession;
        Intent intent = new Intent(context, FeedImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_image_bean", feedImageBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 指定预览图片的类型
     *
     * @param activity
     * @param loaderParams
     * @param imageList 指定预览列表数据
     */
    public void openImagePreviewActivityForResult(Activity activity,
            @NonNull PreviewBeanLoaderParams loaderParams, ArrayList<CloudFile> imageList, int requestcode, ImagePreviewExtras extras) {
        // Same as the image-list overload of openImagePreviewActivity, but started for a result
        // and without NEW_TASK, so the result returns to activity.
        Intent intent = buildPreviewIntent(loaderParams, imageList, extras);
        if (intent != null) {
            intent.setClass(activity, ImagePagerActivity.class);
            activity.startActivityForResult(intent, requestcode);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 回收站图片预览
     *
     * @param activity
     * @param loaderParams
     */
    public void openRecycleBinImagePreviewActivity(Activity activity,
            PreviewBeanLoaderParams loaderParams) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        NetdiskStatisticsLog.countEvent("open_image_file");
        // 检查存储空间
        if (!checkStorageAvailable()) {
            return;
        }

        // Recycle bin previews carry only the loader params and leave currentPreview untouched, so
        // any previously stored session stays in place.
        Intent intent = new Intent();
        intent.putExtra("loader_params", loaderParams);
        intent.setClass(activity, RecycleBinImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The loader params hold only the start position and type 20, while the image URLs and index
     * go into the Intent directly. Unlike most openers, this one counts no statistics, skips the
     * storage check and does not touch the session.
     */
    public void openSwanImagePreview(Context context, int position, ArrayList<String> imageUrlList) {
        PreviewBeanLoaderParams loaderParams =
                new PreviewBeanLoaderParams(null, null, null, position, 20);

        Intent intent = new Intent();
        intent.putExtra("com.baidu.netdisk.EXTRA_INDEX", position);
        intent.putStringArrayListExtra("com.baidu.netdisk.EXTRA_IMAGE_URLS", imageUrlList);
        intent.putExtra("loader_params", loaderParams);
        intent.setClass(context, SwanImagePagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * 交易图片预览（图片地址列表）
     * @param context
     * @param position
     * @param imageUrlList
     */
    public void openTradeImagePreview(Context context, int position, ArrayList<String> imageUrlList) {
        // Built the same way as the Swan preview, but with type 23 and TradeImagePagerActivityEx
        // as the target.
        PreviewBeanLoaderParams loaderParams =
                new PreviewBeanLoaderParams(null, null, null, position, 23);

        Intent intent = new Intent();
        intent.putExtra("com.baidu.netdisk.EXTRA_INDEX", position);
        intent.putStringArrayListExtra("com.baidu.netdisk.EXTRA_IMAGE_URLS", imageUrlList);
        intent.putExtra("loader_params", loaderParams);
        intent.setClass(context, TradeImagePagerActivityEx.class);
        context.startActivity(intent);
    }

    /**
     * 交易图片预览（图片pid）
     * @param context
     * @param imageName
     * @param position
     */
    public void openTradeImagePreviewByPid(Context context, String imageName, int position) {
        // Identifies the image by name under the IMAGE_PID extra instead of a URL list. The loader
        // params again carry only the position and type 23.
        PreviewBeanLoaderParams loaderParams =
            new PreviewBeanLoaderParams(null, null, null, position, 23);

        Intent intent = new Intent();
        intent.putExtra("com.baidu.netdisk.EXTRA_INDEX", position);
        intent.putExtra("loader_params", loaderParams);
        intent.putExtra("com.baidu.netdisk.IMAGE_PID", imageName);
        intent.setClass(context, TradeImagePagerActivityEx.class);
        context.startActivity(intent);
    }

    /**
     * 本地图片选择预览
     *
     * @param fragment
     * @param loaderParams
     * @param selectedFileList
     * @param realPostion
     * @param limitCount        图片可选数量
     * @param numOverLimitText  超过图片可选数量提示文案
     */
    public void openSwanSelectImagePreviewActivity(Fragment fragment, PreviewBeanLoaderParams loaderParams,
            HashSet<Integer> selectedFileList, int requestCode, int realPostion, int limitCount,
            String numOverLimitText) {
        // Stops when the fragment is detached (null activity) or its activity is finishing,
        // because the Intent and overridePendingTransition both need a live Activity. No storage
        // check or statistics happen here.
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), SwanPickLocalImagePagerActivity.class);
        intent.putExtra("loader_params", loaderParams);
        intent.putExtra("com.baidu.netdisk.extra.SELECTED_ITEM_POSITIONS", selectedFileList);
        intent.putExtra("com.baidu.netdisk.extra.REAL_POSITION", realPostion);
        intent.putExtra("limit_count", limitCount);
        intent.putExtra("num_over_limit_text", numOverLimitText);

        // A result request goes through fragment.startActivityForResult so the result is delivered
        // to the fragment. The no-result path starts from the activity with NEW_TASK instead.
        if (requestCode > 0) {
            // 需要结果返回
            fragment.startActivityForResult(intent, requestCode);
        } else {
            // 不需要结果返回
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 其它地方使用的预览（传递CloudFile）
     *
     * @param activity
     * @param loaderParams
     * @param cloudFileList
     * @param selectedFileList
     * @param requestCode
     * @param realPostion
     */
    public void openShareImagePreviewActivity(Activity activity, PreviewBeanLoaderParams loaderParams,
            ArrayList<CloudFile> cloudFileList,
            HashSet<Integer> selectedFileList, int requestCode, int realPostion, ImagePreviewExtras extras) {
        // Defaults: limitCount 0, no over-limit text and no list of files that must stay selected.
        openShareImagePreviewActivity(activity,
                loaderParams,
                cloudFileList,
                selectedFileList,
                requestCode,
                realPostion,
                extras, 0, null, null);
    }

    /**
     * 其它地方使用的预览（传递CloudFile）
     *
     * @param activity
     * @param loaderParams
     * @param cloudFileList
     * @param selectedFileList
     * @param realPostion
     * @param limitCount        图片可选数量
     * @param numOverLimitText  超过图片可选数量提示文案
     * @param mustSelectedFsids 必须选择的列表
     */
    public void openShareImagePreviewActivity(Activity activity,
            PreviewBeanLoaderParams loaderParams, ArrayList<CloudFile> cloudFileList,
            HashSet<Integer> selectedFileList, int requestCode, int realPostion, ImagePreviewExtras extras, int limitCount, String numOverLimitText,
            ArrayList<String> mustSelectedFsids) {
        // A null Intent means storage was unavailable, and nothing opens. Otherwise the target is
        // always the share pager, carrying the selection, limit and text extras.
        Intent intent = buildPreviewIntent(loaderParams, cloudFileList, extras);
        if (intent != null) {
            intent.setClass(activity, ImagePagerForShareActivity.class);
            intent.putExtra("com.baidu.netdisk.extra.SELECTED_ITEM_POSITIONS", selectedFileList);
            intent.putExtra("com.baidu.netdisk.extra.REAL_POSITION", realPostion);
            intent.putExtra("limit_count", limitCount);
            intent.putExtra("num_over_limit_text", numOverLimitText);
            // The must-select list is added only when it is given, so a null argument leaves the
            // extra absent from the Intent.
            if (mustSelectedFsids != null) {
                intent.putStringArrayListExtra("extra_must_selected_fsids", mustSelectedFsids);
            }
            if (requestCode > 0) {
                // 需要结果返回
                activity.startActivityForResult(intent, requestCode);
            } else {
                // 不需要结果返回
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            activity.overridePendingTransition(0, 0);
        }
    }

    public void openUriImagePreview(Activity activity, Uri uri,
            PreviewBeanLoaderParams loaderParams,
                                         FileDetailBean fileDetailBean) {
        // Defaults: no position recalculation, no recalculation params, offset 0 and requestFrom
        // -1.
        openUriImagePreview(activity, uri, loaderParams, fileDetailBean, false, null, 0);
    }

    public void openUriImagePreview(Activity activity, Uri uri,
            PreviewBeanLoaderParams loaderParams,
            FileDetailBean fileDetailBean
            ,boolean isNeedRecalCulatePosition
            ,PreviewBeanLoaderParams loaderParamsForRecalCulatePosition
            ,int  recalculatePositionOffset){
        // Passing -1 as requestFrom keeps the request-from extra out of the Intent.
        openUriImagePreviewInternal(activity,
                uri,
                loaderParams,
                fileDetailBean,
                isNeedRecalCulatePosition,
                loaderParamsForRecalCulatePosition,
                recalculatePositionOffset,
                -1);

    }
    /**
     * Starts ShareImagePagerActivity with the content Uri set as the Intent data. It adds the file
     * detail bean and the position-recalculation settings, and always starts as a new task, never
     * for a result.
     */
    public void openUriImagePreviewInternal(Activity activity, Uri uri,
                                         PreviewBeanLoaderParams loaderParams,
                                         FileDetailBean fileDetailBean
            ,boolean isNeedRecalCulatePosition
            ,PreviewBeanLoaderParams loaderParamsForRecalCulatePosition
            ,int  recalculatePositionOffset
            ,int requestFrom) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        NetdiskStatisticsLog.countEvent("open_image_file");
        // 检查存储空间
        if (!checkStorageAvailable()) {
            return;
        }
        Logger2.d("ImagePagerActivity", "openImagePreviewActivity");
        Intent intent = new Intent(activity, ShareImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        intent.putExtra("loader_params", loaderParams);
        intent.putExtra("extra_bean", fileDetailBean);
        intent.putExtra("com.baidu.netdisk.EXTRA_NEED_RECALCULATE_CURRENT_POSITION", isNeedRecalCulatePosition);
        intent.putExtra("com.baidu.netdisk.EXTRA_LOADER_PARAMS_FOR_RECALCULATE", loaderParamsForRecalCulatePosition);
        intent.putExtra("com.baidu.netdisk.EXTRA_RECALCULATE_POSITION_OFFSET", recalculatePositionOffset);
        // Only positive requestFrom values are sent, so 0 or -1 leaves the extra unset.
        if(requestFrom>0) {
            intent.putExtra("com.baidu.netdisk.EXTRA_PREVIEW_REQUEST_FROM", requestFrom);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 指定预览图片的类型
     *
     * @param loaderParams
     * @param imageList 指定预览列表数据
     */
    private Intent buildPreviewIntent(@NonNull PreviewBeanLoaderParams loaderParams,
            ArrayList<CloudFile> imageList, ImagePreviewExtras extras) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        NetdiskStatisticsLog.countEvent("open_image_file");
        // Returns null after a failed storage check. Every caller treats null as a signal to do
        // nothing.
        if (!checkStorageAvailable()) {
            return null;
        }
        // Picks the session factory from loaderParams.type. Types 2, 11, 14, 15, 21 and 22 use the
        // cloud factory, which also gets hasLocalFile (false when extras is null); 1, 9 and 13 use
        // the plain factory; 24 uses the Ex factory. For example, type 9 at position 3 calls
        // ImagePreviewSessionFactory.create(3, imageList). Any other type leaves currentPreview as
        // it was.
        if (loaderParams.type == 2
                || loaderParams.type == 11
                || loaderParams.type == 14
                || loaderParams.type == 15
                || loaderParams.type == 21
                || loaderParams.type == 22) {
            currentPreview = CloudImagePreviewSessionFactory.create(loaderParams.position,
                    imageList, extras == null ? false : extras.hasLocalFile);
        } else if (loaderParams.type == 1
                || loaderParams.type == 9
                || loaderParams.type == 13) {
            currentPreview = ImagePreviewSessionFactory.create(loaderParams.position,
                    imageList);
        } else if (loaderParams.type == 24) {
            currentPreview = ImagePreviewSessionFactoryEx.createSession(loaderParams.position,
                    imageList);
        }

        // The null check covers the case where no session is stored. The forward and backward
        // positions from the loader params are applied to whichever session is current.
        if (currentPreview != null) {
            currentPreview.setPositions(loaderParams.forwardPos, loaderParams.backwardPos);
        }
        Logger2.d("ImagePagerActivity", "openImagePreviewActivity");
        // The Intent has no target class yet, because each caller sets its own pager activity and
        // launch mode.
        Intent intent = new Intent();
        intent.putExtra("loader_params", loaderParams);
        intent.putExtra("image_preview_extras", extras);
        return intent;
    }

    /**
     * Replaces the shared session without calling destroy on the previous one.
     */
    public void setCurrentPreview(ImagePreviewSession session) {
        currentPreview = session;
    }

    /**
     * 查询DB生成session
     *
     * @param context
     * @param feedImageBean
     */
    public void openFeedImagePreviewFromDb(Context context, FeedImageBean feedImageBean) {
        // add statistics
        NetdiskStatisticsLog.countEvent("DTImagePreview");
        NetdiskStatisticsLog.countEvent("open_image_file");
        // 检查存储空间
        if (!checkStorageAvailable()) {
            return;
        }

        final String[] projection = PersonalPageContract.FeedFilelistQuery.PROJECTION;

        // The content Uri selects this feed's image-category files and is scoped by the getBduss
        // value of the current account. The session therefore loads its images by query rather
        // than from a list passed in.
        final Uri uri = PersonalPageContract.FeedImageUriBuilder.buildUri(
                AccountUtils.getInstance().getBduss(),
                feedImageBean.mFeedId,
                FileCategoryEnum.IMAGE.valueOf());

        // Position -1 and type 6. The starting image is identified by feedImageBean, which is
        // given to both the session and the Intent.
        final PreviewBeanLoaderParams loaderParams = new PreviewBeanLoaderParams(
                uri, projection, null, -1, 6);

        currentPreview = new PersonalPageImagePreviewSession(loaderParams, feedImageBean);

        Intent intent = new Intent(context, FeedImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("loader_params", loaderParams);
        intent.putExtra("extra_image_bean", feedImageBean);
        context.startActivity(intent);
    }

    /**
     * Returns the shared session, or null when none has been stored or it was destroyed.
     */
    public ImagePreviewSession getCurrentPreview() {
        return currentPreview;
    }

    /**
     * Destroys the session before clearing it. A second call does nothing because the field is
     * already null.
     */
    public void destroyCurrentPreview() {
        if (currentPreview != null) {
            currentPreview.destroy();
            currentPreview = null;
        }
    }
}
