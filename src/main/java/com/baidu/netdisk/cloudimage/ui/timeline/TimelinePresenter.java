/*
 * Coordinates timeline loading: images come from the share-to-me directory services or from
 * AlbumService, videos come through a separate AlbumService request, and both result receivers
 * report to one listener. refreshTimeline starts both requests and resets shared flags so the
 * receiver that finishes last reports the outcome, except that an early video failure is reported
 * at once and the image result after it is dropped. The class also counts images per category for
 * the pull-to-refresh tip in a background task, and derives a category mode from the album backup
 * state.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudimage.service.AlbumService;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.sharecloudimage.IShareCloudImage;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.widget.customrecyclerview.RefreshHeaderView;

/**
 * 时光轴相关业务管理
 */
public class TimelinePresenter {

    private static final String TAG = "TimelinePresenter";

    /**
     * 时光轴数据请求结果接口
     */
    private OnGetTimelineDataListener timelineListener;

    /**
     * There is a single listener; every report checks it for null, so null silences all reports.
     */
    public void setTimelineListener(final OnGetTimelineDataListener listener) {
        timelineListener = listener;
    }

    /**
     * Set by refreshTimeline and cleared only by a video result. While it is true, image results
     * are held for the video receiver, and ShareDialogReceiver leaves the dialog up.
     */
    private boolean diffInProgress = false;

    /**
     * Outcome of the latest image result; the video receiver reads it to choose between
     * onDiffUpdated and the held failure.
     */
    private boolean imageDiffDone;

    /**
     * Image failure bundle held while diffInProgress is set; cleared at each refresh.
     */
    private Bundle pendingBundle;

    /**
     * True from the start of refreshTimeline until the image result arrives.
     */
    private boolean imageResultPending;

    /**
     * Set when a failed video result was reported before the image result arrived; that image
     * result is then not reported.
     */
    private boolean skipImageResult;

    /**
     * 分享目录管理
     */
    private final IShareDirectory mShareDirectoryManager;

    /**
     * 分享图片管理
     */
    private final IShareCloudImage shareCloudImage;

    /**
     * 时光轴数据加载：父级目录信息
     */
    @Nullable
    private final CloudFile mParentDirectory;

    private ShareDialogReceiver shareDialogReceiver;

    /**
     * Receives image results from full, diff and shared-folder requests alike.
     */
    private ImageDiffResultReceiver imageDiffReceiver;

    /**
     * Created lazily together with loadingReceiver in ensureVideoReceiver, then reused.
     */
    private VideoDiffResultReceiver videoDiffReceiver;

    private LoadingDialogReceiver loadingReceiver;

    private Dialog mProgressDialog;

    /**
     * 自动备份状态
     */
    private AlbumBackupChecker albumBackupState = new AlbumBackupChecker();

    public TimelinePresenter(@Nullable final CloudFile parentDirectory, @NonNull final IShareCloudImage shareCloudImage,
                             @NonNull final IShareDirectory shareDirectoryManager, Activity activity) {
        super();
        mParentDirectory = parentDirectory;
        this.shareCloudImage = shareCloudImage;
        this.mShareDirectoryManager = shareDirectoryManager;
        shareDialogReceiver = new ShareDialogReceiver(activity);
        // Only the image receiver is set up here; the video receiver waits for the first video
        // request, and the presenter does not store the activity itself.
        imageDiffReceiver = new ImageDiffResultReceiver(this, new Handler(), shareDialogReceiver);
    }

    /**
     * 请求时光轴diff数据
     */
    public void loadTimelineDiff(Context context, boolean refresh) {
        NetDiskLog.i(TAG, "开始diff时光轴数据");
        // isFull false sends non-shared folders to diffImageTimeline instead of a full request.
        loadTimelineData(context, refresh, false, false);
    }

    /**
     * 请求时光轴数据
     */
    public void loadTimeline(Context context, boolean isPad, boolean refresh) {
        // A null context skips the request entirely, including the cloud file refresh.
        if (context != null) {
            loadTimelineData(context, isPad, true, refresh);
        }
    }

    /**
     * 根据父目录信息，请求相关的时光轴数据
     * 
     * @param context 应用上下文
     */
    private void loadTimelineData(Context context, boolean isPad, boolean isFull, boolean refresh) {
        // 分享文件夹内
        if (mParentDirectory != null && mParentDirectory.isSharedToMeDirectory()) {
            // Inside a folder shared to the user, images and subdirectories come from the share
            // services keyed by the shared root path and the account's bduss and uid; isFull and
            // refresh have no effect on this branch.
            String bduss = AccountUtils.getInstance().getBduss();
            String uid = AccountUtils.getInstance().getUid();
            shareCloudImage.requestTimelineImages(context, mParentDirectory.getSharedToMeDirectoryRootPath(),
                    imageDiffReceiver, bduss, uid);

            mShareDirectoryManager.getSubDirectory(context, mParentDirectory.getSharedToMeDirectoryRootPath(),
                    false, null, bduss, uid);
        } else {
            // Otherwise isFull chooses a full request that honours refresh, or an incremental
            // diff; cloud files are refreshed in both cases.
            if (isFull){
                AlbumService.requestImageTimeline(context, imageDiffReceiver, refresh);
            }else {
                AlbumService.diffImageTimeline(context, imageDiffReceiver);
            }

            CloudFileService.refreshCloudFiles(context, null);
        }
    }

    private void deliverResult(Bundle resultData) {
        // A bundle carrying the error key is reported as onLoadFailed with its code and error
        // info; anything else, including null, counts as success.
        if (resultData != null && resultData.containsKey("com.baidu.netdisk.ERROR")) {
            int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
            RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisk.ERROR_INFO");

            if (timelineListener != null) {
                timelineListener.onLoadFailed(errorCode, errorInfo);
            }
        } else {
            if (timelineListener != null) {
                timelineListener.onLoadSuccess();
            }
        }
    }

    /**
     * 关闭进度
     */
    private void dismissLoadingDialog() {
        // Exceptions thrown while dismissing are logged instead of propagated.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            NetDiskLog.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            NetDiskLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 视频时光轴diff
     *
     * @param context 上下文
     */
    private void startVideoDiff(Activity context, boolean isPad, boolean refresh, boolean hasDiff) {
        ensureVideoReceiver(context);

        // hasDiff true requests the video timeline with the refresh flag; false asks only for the
        // plain video list.
        if (hasDiff) {
            AlbumService.requestVideoTimeline(context, videoDiffReceiver, refresh);
        } else {
            AlbumService.requestVideoList(context, videoDiffReceiver);
        }
    }

    private void ensureVideoReceiver(Activity context) {
        // loadingReceiver serves as the guard, so both video-side receivers are created together,
        // once per presenter.
        if (loadingReceiver == null) {
            loadingReceiver = new LoadingDialogReceiver(context);
            videoDiffReceiver = new VideoDiffResultReceiver(this, new Handler(), loadingReceiver);
        }
    }

    /**
     * 开始加载视频数据
     */
    public void startVideoDiffLoad(Activity activity, boolean isLargeScreen, boolean refresh) {
        startVideoDiff(activity, isLargeScreen, refresh, true);
    }

    /**
     * 刷新时光轴
     */
    public void refreshTimeline(Activity activity, boolean isLargeScreen, boolean refresh) {
        // The flags are reset before either request starts, so a held failure or skip flag left
        // from an earlier refresh cannot leak into this one; images are requested first, then
        // videos.
        diffInProgress = true;
        imageResultPending = true;
        skipImageResult = false;
        pendingBundle = null;
        // 刷新图片
        loadTimeline(activity, isLargeScreen, refresh);
        // 刷新视频
        startVideoDiffLoad(activity, isLargeScreen, refresh);
    }

    /**
     * 更新下拉刷新提示语
     *
     * @param updateType 刷新类型
     * @param updateMode 目录展示模式
     * @param headerView 刷新视图
     */
    public void updateRefreshTip(final Context context, final int updateType, final int updateMode,
            final RefreshHeaderView headerView) {
        // Counts are queried in doInBackground, and the header is updated in onPostExecute.
        new NetAsyncTask<Void, Void, int[]>() {

            @Override
            protected int[] doInBackground(Void... params) {
                return queryCategoryCounts(params);
            }

            @Override
            protected void onPostExecute(int[] cnts) {
                showRefreshTip(cnts);
            }

            protected int[] queryCategoryCounts(Void... params) {
                int countStart = 0;
                int countEnd = 1;
                int[] cnts = new int[2];

                int queryMode = 1;
                // updateType 1 queries with the backup-dependent category mode; any other type
                // uses mode 1.
                if (updateType == 1) {
                    queryMode = TimelinePresenter.this.getCategoryMode();
                }

                Cursor cursor = context.getContentResolver().query(CloudImageContract.CloudImageUris2.buildUri(
                        AccountUtils.getInstance().getBduss(), queryMode, updateType, updateMode),
                        new String[] {
                            "file_category"
                        }, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Category 1 fills cnts[1] and category 3 fills cnts[0]; other categories
                        // are ignored and absent ones stay 0.
                        int type = cursor.getInt(cursor.getColumnIndex("file_category"));

                        if (type == 1) {
                            cnts[countEnd] = cursor.getInt(cursor.getColumnIndex("COUNT"));
                        }

                        if (type == 3) {
                            cnts[countStart] = cursor.getInt(cursor.getColumnIndex("COUNT"));
                        }
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    CursorUtils.safeClose(cursor);
                }

                return cnts;
            }

            protected void showRefreshTip(int[] cnts) {
                super.onPostExecute(cnts);

                // updateType 3 writes formatted text straight into the header's tip view and makes
                // it visible; other types hand both counts to setRefreshTip.
                if (updateType == 3) {
                    TextView tipView = headerView.getRefreshTip();
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(String.format(context.getString(R.string.pull_to_refresh_cloud_tip), cnts[0],
                            cnts[1]));
                } else {
                    headerView.setRefreshTip(cnts[0], cnts[1]);
                }
            }
        }.execute();
    }

    public boolean isAlbumBackupActive() {
        return albumBackupState.isBackupActive();
    }

    public boolean isAlbumBackupWaiting() {
        return albumBackupState.isBackupWaiting();
    }

    public int getCategoryMode() {
        // Active and waiting gives 2, waiting only gives 4, active only gives 3, and neither gives
        // 1.
        return isAlbumBackupActive() && isAlbumBackupWaiting() ? 2 : isAlbumBackupWaiting() ? 4 : isAlbumBackupActive()
                ? 3 : 1;
    }

    /**
     * 视频diff请求结果处理
     */
    private static class VideoDiffResultReceiver extends BaseResultReceiver<TimelinePresenter> {

        public VideoDiffResultReceiver(@NonNull TimelinePresenter target, @NonNull Handler handler, ReceiverCallback receiverCallback) {
            super(target, handler, receiverCallback);
        }

        @Override
        protected void onSuccess(@NonNull TimelinePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);

            // If the image result has not arrived yet, the image receiver reports it when it does.
            if (target.imageResultPending) {
                // Clearing the flag here lets the later image result report by itself.
                target.diffInProgress = false;
                return;
            }

            // Otherwise this is the single place that reports the combined result. If the
            // image diff succeeded the listener gets onDiffUpdated; otherwise the held image
            // failure is delivered. If no failure was held, pendingBundle is null and
            // deliverResult reports success.
            if (target.timelineListener != null) {
                if (target.imageDiffDone) {
                    target.timelineListener.onDiffUpdated();
                } else {
                    target.deliverResult(target.pendingBundle);
                }
            }

            // Cleared even when no listener is set.
            target.diffInProgress = false;
        }

        @Override
        protected boolean onFailed(@NonNull TimelinePresenter target, @NonNull ErrorType errorType, int errorCode,
                @NonNull Bundle resultData) {
            // A video failure is reported at once whatever the image state. If the image result is
            // still pending, skipImageResult makes the image receiver drop it, so only one outcome
            // is reported.
            target.deliverResult(resultData);
            target.skipImageResult = target.imageResultPending;
            // From here on, ShareDialogReceiver may dismiss the dialog.
            target.diffInProgress = false;
            return super.onFailed(target, errorType, errorCode, resultData);
        }
    }

    /**
     * 进度加载对话框
     */
    private class LoadingDialogReceiver extends ReceiverCallback {

        public LoadingDialogReceiver(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void onResultHandled() {
            // The video-side callback dismisses the dialog in both callbacks without checking
            // diffInProgress.
            TimelinePresenter.this.dismissLoadingDialog();
        }

        @Override
        protected void handleResult(@Nullable Bundle resultData) {
            super.handleResult(resultData);
            TimelinePresenter.this.dismissLoadingDialog();
        }
    }

    /**
     * 进度加载对话框
     */
    private class ShareDialogReceiver extends ReceiverCallback {

        public ShareDialogReceiver(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void onResultHandled() {
            // During a combined refresh an early image result leaves the dialog up; the video
            // side's callback closes it.
            if (!TimelinePresenter.this.diffInProgress) {
                TimelinePresenter.this.dismissLoadingDialog();
            }
        }

        @Override
        protected void handleResult(@Nullable Bundle resultData) {
            super.handleResult(resultData);
            if (!TimelinePresenter.this.diffInProgress) {
                TimelinePresenter.this.dismissLoadingDialog();
            }
        }
    }

    /**
     * 时光轴请求结果接口
     */
    public interface OnGetTimelineDataListener {

        /**
         * 接口请求成功
         */
        void onLoadSuccess();

        /**
         * diff结果返回并处理完成
         */
        void onDiffUpdated();

        /**
         * 接口请求失败
         * 
         * @param errorCode 接口请求错误码
         * @param errorInfo 返回错误信息
         */
        void onLoadFailed(int errorCode, RemoteExceptionInfo errorInfo);
    }

    /**
     * 图片diff请求结果处理
     */
    private static class ImageDiffResultReceiver extends BaseResultReceiver<TimelinePresenter> {

        private ImageDiffResultReceiver(@NonNull TimelinePresenter target, @NonNull Handler handler, ReceiverCallback receiverCallback) {
            super(target, handler, receiverCallback);
        }

        @Override
        protected void onSuccess(@NonNull TimelinePresenter target, @Nullable Bundle resultData) {
            super.onSuccess(target, resultData);
            NetDiskLog.i(TAG, "diff时光轴数据  success");
            target.imageDiffDone = true;
            target.imageResultPending = false;
            // Within a refresh the success is only recorded for the video receiver to report;
            // after a video failure it is dropped.
            if (target.timelineListener != null && !target.diffInProgress && !target.skipImageResult) {
                target.timelineListener.onDiffUpdated();
            }
            // Clearing the skip flag confines it to this one result.
            target.skipImageResult = false;
        }

        @Override
        protected boolean onFailed(@NonNull TimelinePresenter target, @NonNull ErrorType errorType, int errorCode, @NonNull Bundle resultData) {
            NetDiskLog.i(TAG, "diff时光轴数据 failed");
            target.imageDiffDone = false;
            target.imageResultPending = false;
            // While the video result is outstanding, the failure is held for the video receiver;
            // after a video failure it is dropped; otherwise it is reported now.
            if (target.diffInProgress) {
                target.pendingBundle = resultData;
            } else if (!target.skipImageResult) {
                target.deliverResult(resultData);
            }
            target.skipImageResult = false;
            return super.onFailed(target, errorType, errorCode, resultData);
        }
    }
}
