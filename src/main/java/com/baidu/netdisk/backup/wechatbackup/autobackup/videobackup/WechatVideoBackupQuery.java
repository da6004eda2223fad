/*
 * Collects the local WeChat video files that still need backing up. getNeedBackupFiles returns an
 * empty NeedBackupMediaFiles unless the WeChat backup config is enabled. When it is enabled,
 * queryBackupVideos reads rows from WechatDbReader for the current account's BDUSS and appends
 * each usable row to the backup list. A read failure is logged and keeps whatever rows were
 * gathered before it.
 */
package com.baidu.netdisk.backup.wechatbackup.autobackup.videobackup;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.autobackup.IWechatMediaBackupQuery;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.wechatbackup.WechatDbReader;

import java.util.ArrayList;

public class WechatVideoBackupQuery implements IWechatMediaBackupQuery {

    @Override
    public NeedBackupMediaFiles getNeedBackupFiles() {
        Logger2.d(WechatVideoBackupQuery.class.getSimpleName(), "WECHAT_AUTOBACKUP getNeedBackupFiles");
        NeedBackupMediaFiles needBackupMediaFiles = new NeedBackupMediaFiles();
        // 本地备份功能开启  开始备份
        // 从数据库将需要备份的视频文件列表查询出来
        if (new WechatBackupConfig().isBackupEnabled()) {
            queryBackupVideos(needBackupMediaFiles.backupList);
        }
        return needBackupMediaFiles;
    }

    private void queryBackupVideos(ArrayList<MediaFile> backupList) {
        Cursor cursor = null;
        WechatDbReader wechatDbReader = new WechatDbReader(AccountUtils.getInstance().getBduss());
        try {
            // The query is filtered by type 1 and by these three status values; which records they
            // select is decided inside WechatDbReader.
            long[] statusArray = new long[]{0L, 1L, 2L};
            cursor = wechatDbReader.queryFiles(BaseApplication.mContext,
                    1, statusArray);
            // A null or empty cursor adds nothing, and the outer finally still runs.
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();
                    do {
                        String filemd5 = cursor.getString(cursor.getColumnIndex("md5"));
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        // Rows lacking either md5 or path are skipped, because MediaFile is built
                        // from both.
                        if (!TextUtils.isEmpty(filemd5) && !TextUtils.isEmpty(path)) {
                            Logger2.d(WechatVideoBackupQuery.class.getSimpleName(), "WECHAT_AUTOBACKUP getNeedBackupVideos filemd5=" + filemd5
                            + " path=" + path);
                            // The modification time is always 0 here, and generateTaskList later
                            // passes it on to each task.
                            backupList.add(new MediaFile(filemd5, path, 0L));
                        }
                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    // An exception on any row ends the loop, but rows already added stay in
                    // backupList.
                    Logger2.d(WechatVideoBackupQuery.class.getSimpleName(), "WECHAT_AUTOBACKUP record cursor close e:" + e);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.w(WechatVideoBackupQuery.class.getSimpleName(), "WECHAT_AUTOBACKUP getNeedBackupVideos", e);
        } finally {
            // Covers failures in queryFiles or getCount, which happen before the inner try can
            // close the cursor.
            CursorUtils.safeClose(cursor);
        }
    }

}
