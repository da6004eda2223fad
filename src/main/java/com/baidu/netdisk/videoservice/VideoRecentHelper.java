/*
 * Writes watched-video records, each a file id and a record value, as one batch into the recent
 * table and one batch into the current account's cloud image album table. Null entries are skipped
 * and the array is trimmed, so both inserts receive the same compacted rows. The method is
 * synchronized, so concurrent calls on one helper do not interleave.
 */
package com.baidu.netdisk.videoservice;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.recent.storage.db.RecentContract;

import java.util.Arrays;
import java.util.List;

/**
 * recent helper
 */
public class VideoRecentHelper {

    /**
     * Example: the input [a, null, b] fills slots 0 and 1, index ends at 2, and copyOf trims the
     * array to length 2. Any exception is logged and ends the method, so if the first insert fails
     * the second does not run.
     */
    public synchronized void saveRecentFiles(Context context, List<VideoRecentFileInfo> fileInfos){
        String accountUid = AccountUtils.getInstance().getBduss();
        Uri recentUri = RecentContract.RecentUris.buildUri(0);
        Uri cloudImageUrl = CloudImageContract.CloudImageAlbumUris.buildUri(0, accountUid);
        Logger2.d("VideoRecentHelper", "fileContent:" + fileInfos);
        try {
            ContentValues[] valueses = new ContentValues[fileInfos.size()];
            int index = 0;
            for (int i = 0; i < fileInfos.size(); i++) {
                ContentValues values = new ContentValues();
                VideoRecentFileInfo videoRecentFileInfo = fileInfos.get(i);
                if (videoRecentFileInfo != null) {
                    values.put(CloudImageContract.CloudImageAlbumUris.fileIdColumn, Long.valueOf(videoRecentFileInfo.getFileId()));
                    values.put(CloudImageContract.CloudImageAlbumUris.recordColumn, Long.valueOf(videoRecentFileInfo.getRecord()));
                    valueses[index] = values;
                    index++;
                }
            }

            // Trimming to index keeps the empty slots left by null entries from reaching
            // bulkInsert.
            valueses = Arrays.copyOf(valueses, index);

            Logger2.i("VideoRecentHelper", "批量插入的条数：" + valueses.length);

            // Each insert runs only when its URI is non-null.
            if (recentUri != null) {
                context.getContentResolver().bulkInsert(recentUri, valueses);
            }

            if (cloudImageUrl != null) {
                context.getContentResolver().bulkInsert(cloudImageUrl, valueses);
            }
        } catch (Exception e) {
            Logger2.e("VideoRecentHelper", e.getMessage(), e);
        }
    }
}
