/*
 * Runs the upload of one local photo, video or audio file and mirrors its lifecycle into the
 * backup provider, the cloud image store and statistics. getTransmitter must run before
 * compression results can be read: it builds the BackupTransmitter, choosing network policy and
 * strategy from mType and a mobile-network preference, and category and compression from the file
 * name. startTransfer defers to the base class, then reports activations and refreshes cloud
 * files. Lifecycle callbacks write state, error code and progress to both stores, while
 * setTaskState counts events, marks the per-media record and posts a handler message.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupManager;
import com.baidu.netdisk.backup.audio.provider.AudioBackupProviderHelper;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupProviderHelper;
import com.baidu.netdisk.backup.provider.BackupContract;
import com.baidu.netdisk.backup.provider.BackupProviderHelper;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.transfer.TaskState;
import com.baidu.netdisk.backup.transmitter.BackupTransmitter;
import com.baidu.netdisk.backup.transmitter.statuscallback.album.AlbumBackupStatusCallback;
import com.baidu.netdisk.backup.video.provider.VideoBackupProviderHelper;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.VideoCompressConfig;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.base.utils.HandlerUtils;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.localfile.model.MediaFileItem;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.activation.ActivationStatistics;
import com.baidu.netdisk.transfer.storage.TransferProviderHelper;
import com.baidu.netdisk.transfer.transmitter.Transmitter;
import com.baidu.netdisk.transfer.transmitter.TransmitterStrategy;
import com.baidu.netdisk.transfer.transmitter.TransmitterTask;
import com.baidu.netdisk.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisk.transfer.transmitter.p2p.P2PHelper;
import com.baidu.netdisk.transfer.transmitter.ratecaculator.impl.UploadRateCalculator;
import com.baidu.netdisk.transfer.transmitter.wifisetting.DefaultWifiSettingPolicy;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

public class AlbumBackupTask extends AbstractBackupTask {
    // 文件最后修改时间
    private long lastModifiedTime;
    /**
     * Built from the bduss AccountUtils holds at construction; every state, size and progress
     * write of this task goes through it.
     */
    private BackupProviderHelper mBackupProviderHelper;
    /**
     * Cloud image store whose per-path state is updated next to the provider row.
     */
    private CloudImageDb cloudImageDbHelper;
    private String mBduss;
    private final String mUid;
    /**
     * Set only in the video branch of getTransmitter, so it stays false for other files;
     * setTaskState passes it to the photo success mark.
     */
    private boolean isCompressed = false;

    /**
     * Starts in state 100; lmt is what getLastModifiedTime returns.
     */
    public AlbumBackupTask(Context context, String filePath, String remoteUrl, int type, long lmt, String bduss, String uid) {
        super(context, filePath, remoteUrl);
        mType = type;
        lastModifiedTime = lmt;
        mBduss = bduss;
        mUid = uid;
        isCompressed = false;
        mState = 100;
        mBackupProviderHelper = new BackupProviderHelper(AccountUtils.getInstance().getBduss());
        cloudImageDbHelper = new CloudImageDb(AccountUtils.getInstance().getBduss());
    }

    /**
     * Stores the new transmitter in mTransmitter for onCompressFinished. A photo task (type 2)
     * with key_use_internet_backup_photo on gets WifiSettingPolicy and strategy 1, and a video
     * task (type 3) with key_use_internet_backup_video on gets strategy 2. Everything else, audio
     * included, gets DefaultWifiSettingPolicy and strategy 0.
     */
    @Override
    protected Transmitter getTransmitter(ContentResolver resolver, P2PHelper p2pHelper, OnP2PTaskListener listener) {
        UploadRateCalculator rateCalculator = new UploadRateCalculator();
        rateCalculator.setType(1);

        TransmitterTask.TransmitterTaskBuilder builder;
        if ((mType == 2)
                && ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_photo", false)) {
            // 使用移动网络备份照片时
            builder = new TransmitterTask.TransmitterTaskBuilder();
            builder.setIsBackup(true)
                    .setIsAuto(true)
                    .setWifiSettingPolicy(new WifiSettingPolicy())
                    .setStrategy(new TransmitterStrategy(1))
                    .setStatusCallback(new AlbumBackupStatusCallback(this))
                    .setRateCalculator(rateCalculator);
        } else if ((mType == 3)
                && ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_video", false)) {
            // 使用移动网络备份视频时
            builder = new TransmitterTask.TransmitterTaskBuilder();
            builder.setIsBackup(true)
                    .setIsAuto(true)
                    .setWifiSettingPolicy(new WifiSettingPolicy())
                    .setStrategy(new TransmitterStrategy(2))
                    .setStatusCallback(new AlbumBackupStatusCallback(this))
                    .setRateCalculator(rateCalculator);
        } else {
            builder = new TransmitterTask.TransmitterTaskBuilder();
            builder.setIsBackup(true)
                    .setIsAuto(true)
                    .setWifiSettingPolicy(new DefaultWifiSettingPolicy())
                    .setStrategy(new TransmitterStrategy(0))
                    .setStatusCallback(new AlbumBackupStatusCallback(this))
                    .setRateCalculator(rateCalculator);
        }

        // 区分不同的文件类型
        int category = 6;
        // Category is 4 for image names, 5 for video names and stays 6 for anything else.
        if (FileType.isImage(mFileName)) {
            category = 4;
        } else if (FileType.isVideo(mFileName)) {
            category = 5;
            // Compression requires the server VIDEO_COMPRESS_UPLOAD config to be open and
            // isUploadOriginalVideo to be false; the explicit reset keeps a repeated call from
            // carrying over an earlier true.
            VideoCompressConfig videoCompressConfig = new VideoCompressConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_COMPRESS_UPLOAD));
            if (videoCompressConfig.isOpen) {
                isCompressed = !new AlbumBackupChecker().isUploadOriginalVideo();
            } else {
                isCompressed = false;
            }
        }
        NetDiskLog.d("video_compress_tag", "AlbumBackupTask getTransmitter mIsCompressed:" + isCompressed);
        // Values are passed at build time, so later changes to isCompressed do not reach this
        // transmitter.
        mTransmitter = new BackupTransmitter(mTaskId, mFilePath, mRemoteUrl, mFileName,
                builder.build(), mBduss, mUid, category, isCompressed);

        return mTransmitter;
    }

    /**
     * The compress config is read again here, independent of the choice in getTransmitter, so the
     * video-compress activation is reported whenever the config is open.
     */
    @Override
    protected void startTransfer(ContentResolver resolver, P2PHelper p2pHelper, OnP2PTaskListener listener) {
        super.startTransfer(resolver, p2pHelper, listener);
        ActivationStatistics.reportBackupActivation();
        ActivationStatistics.reportUploadActivation();
        if(FileType.isVideo(mFileName)){
            VideoCompressConfig videoCompressConfig = new VideoCompressConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_COMPRESS_UPLOAD));
            if(videoCompressConfig.isOpen){
                ActivationStatistics.reportVideoCompressActivation();
            }
        }
        CloudFileService.refresh(mContext, null);
    }

    /**
     * Sets 104 with code 0 in the provider and writes 104 to the cloud image store on the calling
     * thread, unlike onPause and onSuccess.
     */
    @Override
    public void onStart() {
        mState = 104;
        mBackupProviderHelper.updateState(getLocalFilePath(), 104, 0);
        cloudImageDbHelper.updateState(BaseApplication.mContext, mFilePath, 104);
    }

    @Override
    public void onPause() {
        mState = 105;
        mBackupProviderHelper.updateState(getLocalFilePath(), 105, 0);
        // The cloud image write runs as a background NetAsyncTask, so it may finish after onPause
        // returns.
        new NetAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cloudImageDbHelper.updateState(BaseApplication.mContext, mFilePath, 105);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * The success record is saved before the state changes to 110; the cloud image row gets 204,
     * not 110, on a background task.
     */
    @Override
    public void onSuccess() {
        mBackupProviderHelper.saveSuccessTask(this);
        mState = 110;
        mBackupProviderHelper.updateState(getLocalFilePath(), 110, 0);
        new NetAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cloudImageDbHelper.updateState(BaseApplication.mContext, mFilePath, 204);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }.execute();
    }

    /**
     * Stores 106 with mErrorCode. With a non-empty mFilePath, codes 1 and 6 delete the cloud image
     * row and any other code marks it 106; e.g. code 6 removes the row, code 3 keeps it as 106.
     */
    @Override
    public void onFail() {
        mState = 106;
        mBackupProviderHelper.updateState(getLocalFilePath(), 106, mErrorCode);
        if (!TextUtils.isEmpty(mFilePath)) {
            if (mErrorCode == 1 || mErrorCode == 6) {
                cloudImageDbHelper.removeBackupItem(BaseApplication.mContext, mFilePath);
            } else {
                cloudImageDbHelper.updateState(BaseApplication.mContext, mFilePath, 106);
            }

        }
    }

    /**
     * Writes only rate and offset_size to this file's row, leaving state alone; the tasks URI is
     * rebuilt from the current bduss on each call.
     */
    @Override
    public void onProgressChanged(long offsetSize, long rate) {
        ContentValues values = new ContentValues();
        values.put("rate", rate);
        values.put("offset_size", offsetSize);
        mBackupProviderHelper.update(BackupContract.Tasks.buildTasksUri(AccountUtils.getInstance().getBduss()), getLocalFilePath(), values);
    }

    /**
     * The base class applies the state first. For 106 this counts five failure events and, unless
     * mErrorCode is 1, marks the file failed in the provider matching mType. For 110 it counts
     * five success events, adds the file to the transfer module's uploaded list and marks it
     * succeeded. Types other than 2, 3 and 5 get no per-media mark, and every call ends with
     * handler message 104.
     */
    @Override
    public void setTaskState(TaskState taskState) {
        super.setTaskState(taskState);

        NetDiskLog.i("AlbumBackupTask", "backup setTaskState " + taskState + " " + mErrorCode);
        if (taskState.getValue() == 106) {
            //备份失败
            NetdiskStatisticsLog.countEvent("fileupload_error");
            NetdiskStatisticsLog.countEvent("album_backup_failed");
            NetdiskStatisticsLog.countEvent("auto_upload_failed");
            NetdiskStatisticsLog.countEvent("DTUploadFiles");
            NetdiskStatisticsLog.countEvent("DTUploadFilesAuto");

            if (mErrorCode != 1) {
                if (mType == 2) {
                    new PhotoBackupProviderHelper(mBduss).markBackupFailed(mFilePath);
                } else if (mType == 3) {
                    new VideoBackupProviderHelper(mBduss).markBackupFailed(mFilePath, mType);
                } else if(mType == 5) {
                    new AudioBackupProviderHelper(mBduss).markBackupFailed(mFilePath);
                }

            }
        } else if (taskState.getValue() == 110) {
            //备份成功
            NetdiskStatisticsLog.countEvent("fileupload_succuss");
            NetdiskStatisticsLog.countEvent("album_backup_success");
            NetdiskStatisticsLog.countEvent("auto_upload_succuss");
            NetdiskStatisticsLog.countEvent("DTUploadFiles");
            NetdiskStatisticsLog.countEvent("DTUploadFilesAuto");

            MediaFileItem mti = MediaFileItem.create(mFilePath, mRemoteUrl);
            // 增加到传输模块的目录
            new TransferProviderHelper(mBduss).addUploadedFile(mContext.getContentResolver(), mti);

            if (mType == 2) {
                // photo
                new PhotoBackupProviderHelper(mBduss).markBackupSuccess(mFilePath, isCompressed);
            } else if (mType == 3) {
                // video
                new VideoBackupProviderHelper(mBduss).markBackupSuccess(mFilePath);
            } else if(mType == 5) {
                // audio
                new AudioBackupProviderHelper(mBduss).markBackupSuccess(mFilePath, false);
            }
        }
        HandlerUtils.sendMessage(104,
                mTaskId, getCurrentState(), this);
    }


    /**
     * 返回文件的最后修改时间
     */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    // 压缩中
    public void onCompressing() {
        // Keeps state 104 but stores code 117 on the provider row, which onCompressFinished resets
        // to 0.
        mState = 104;
        NetDiskLog.d("video_compress_tag", "AlbumBackupTask onCompressing");
        mBackupProviderHelper.updateState(getLocalFilePath(), 104, 117);
    }

    /**
     * Forwards the count to BackupManager as the compress count; the task keeps no copy.
     */
    public void setTaskCount(int count) {
        BackupManager.getInstance().setCompressCount(count);
    }

    /**
     * Both branches set 104, and the provider row is then reset to code 0. The size is replaced
     * only if a transmitter exists and reports a positive compressed size; e.g. 0 leaves mSize and
     * the stored size unchanged.
     */
    public void onCompressFinished(boolean compressed) {
        if (compressed) {
            mState = 104;
        } else {
            mState = 104;
        }
        NetDiskLog.d("video_compress_tag", "AlbumBackupTask onCompressFinished");
        mBackupProviderHelper.updateState(getLocalFilePath(), mState, 0);

        if (mTransmitter == null) {
            return;
        }
        long newSize = ((BackupTransmitter) mTransmitter).getCompressedSize();
        if (newSize > 0) {
            mSize= newSize;
            mBackupProviderHelper.updateSize(getLocalFilePath(), mSize);
        }
    }
}
