/*
 * Wraps one WeChat file as a backup task. getTransmitter builds an automatic, backup-mode upload
 * with the default Wi-Fi policy and the album backup status callback. The lifecycle callbacks
 * write the file's status into the WeChat records of the account signed in at that moment, keyed
 * by md5. A pause writes STATUS_NEW back, which puts the file among the rows WechatCategoryFiles
 * returns again.
 */
package com.baidu.netdisk.backup.wechatbackup.autobackup;

import android.content.ContentResolver;
import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.transmitter.BackupTransmitter;
import com.baidu.netdisk.backup.transmitter.statuscallback.album.AlbumBackupStatusCallback;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.transfer.transmitter.Transmitter;
import com.baidu.netdisk.transfer.transmitter.TransmitterStrategy;
import com.baidu.netdisk.transfer.transmitter.TransmitterTask;
import com.baidu.netdisk.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisk.transfer.transmitter.p2p.P2PHelper;
import com.baidu.netdisk.transfer.transmitter.ratecaculator.impl.UploadRateCalculator;
import com.baidu.netdisk.transfer.transmitter.wifisetting.DefaultWifiSettingPolicy;
import com.baidu.netdisk.wechatbackup.WechatDbReader;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

/**
 * The upload of one WeChat file (Wi-Fi only); its state in the WeChat records follows it (being
 * backed up, failed, backed up), by content md5.
 */
public class WechatAutoBackupTask extends AbstractBackupTask {

    /**
     * Status updates are keyed by this md5, not by the local path.
     */
    private final String mFilemd5;
    private final long mLastModifiedTime;
    private final String mUid;
    private final String mUserName;

    public WechatAutoBackupTask(Context context, String filemd5, String localPath, String remotePath, int type,
                                long lmtime, String uid, String userName) {
        super(context, localPath, remotePath);
        mFilemd5 = filemd5;
        // mType is inherited from AbstractBackupTask; WechatFileBackupServiceInfo passes 7 here
        // for every category.
        mType = type;
        mLastModifiedTime = lmtime;
        mUid = uid;
        mUserName = userName;
    }

    @Override
    protected Transmitter getTransmitter(ContentResolver resolver, P2PHelper p2pHelper, OnP2PTaskListener listener) {
        UploadRateCalculator rateCalculator = new UploadRateCalculator();
        rateCalculator.setType(1);
        TransmitterTask options = new TransmitterTask.TransmitterTaskBuilder()
                .setIsBackup(true)
                .setIsAuto(true)
                .setWifiSettingPolicy(new DefaultWifiSettingPolicy())
                .setStrategy(new TransmitterStrategy(0))
                .setStatusCallback(new AlbumBackupStatusCallback(this))
                .setRateCalculator(rateCalculator)
                .build();
        // Judged by FileType on the file name: images give 4, videos 5 and anything else 6.
        int category = FileType.isImage(mFileName) ? 4 : FileType.isVideo(mFileName) ? 5 : 6;
        // The transmitter is stored in the inherited field as well as returned, and the bduss is
        // read on this call, so the upload runs for the account signed in when getTransmitter is
        // called.
        mTransmitter = new BackupTransmitter(mTaskId, mFilePath, mRemoteUrl, mFileName, options,
                AccountUtils.getInstance().getBduss(), mUid, category, false);
        return mTransmitter;
    }

    private void setStatus(int status) {
        // A new reader is made for each update, with the bduss that is current at that call.
        new WechatDbReader(AccountUtils.getInstance().getBduss()).updateStatus(mContext, mFilemd5, status);
    }

    @Override
    public void onStart() {
        setStatus(WechatBackupContract.STATUS_BACKING_UP);
    }

    @Override
    public void onPause() {
        // A paused file goes back to new instead of staying at backing up.
        setStatus(WechatBackupContract.STATUS_NEW);
    }

    @Override
    public void onSuccess() {
        setStatus(WechatBackupContract.STATUS_SUCCESS);
    }

    @Override
    public void onFail() {
        setStatus(WechatBackupContract.STATUS_FAILED);
    }

    @Override
    public void onProgressChanged(long offsetSize, long rate) {
    }
}
