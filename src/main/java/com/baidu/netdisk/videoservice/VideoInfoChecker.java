/*
 * Decides whether the cloud image table holds video entries for enough of the videos listed in the
 * cloud file table, by counting category-1 rows for the current account in each. A true result is
 * stored in ConfigPreferences and returns at once on later calls. A stored false is read as not
 * complete, so the next call counts both tables again.
 */
package com.baidu.netdisk.videoservice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * 检查 cloudFile 表和 cloudImage 表中的视频数量 <br/>
 * 然后根据两个表中视频数量 检查 cloudImage 表中视频信息是否已经填满
 */
public class VideoInfoChecker {

    /**
     * Worked example: 90 image rows against 100 file rows gives 0.9, which is above 0.8, so the
     * result is true. 80 against 100 gives exactly 0.8, which fails the strict comparison. A file
     * count of 0 returns false before any division and writes nothing.
     */
    public boolean isVideoInfoComplete(Context context) {
        ConfigPreferences pref = ConfigPreferences.getInstance();
        boolean isComplete = pref.getBoolean("cloud_image_video_info_complete", false);
        if (isComplete) {
            return true;
        }

        String user = AccountUtils.getInstance().getBduss();
        int cloudFileCount = countCloudFileVideos(context, user);
        if (cloudFileCount == 0) {
            return false;
        }

        int cloudImageCount = countCloudImageVideos(context, user);

        // The float cast keeps the fraction; integer division would give 0 for any image count
        // below the file count.
        boolean result = cloudImageCount / (float) cloudFileCount > 0.8f;
        // Both true and false are written, followed by asyncCommit.
        ConfigPreferences.getInstance().putBoolean("cloud_image_video_info_complete", result);
        ConfigPreferences.getInstance().asyncCommit();

        return result;
    }

    /**
     * Counts the rows returned by the category URI built with 1 for this user. A null cursor or
     * any exception gives 0, and the finally block closes the cursor on every path.
     */
    private int countCloudFileVideos(Context context, String user) {
        int fileCount = 0;
        Cursor cursor = null;
        try {
            Uri uri = CloudFileContract.CloudFileUris2.buildCategoryUri(1, user);
            cursor = context.getContentResolver().query(uri,
                CloudFileContract.Query.PROJECTION,
                null,
                null,
                null);
            if (cursor == null) {
                return 0;
            }

            fileCount = cursor.getCount();
        } catch (Exception e) {
            Logger2.d("VideoInfoIsComplete", "getVideoCountFromCloudFile ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileCount;
    }

    /**
     * Counts cloud image rows whose file_category equals "1" for this user. Any exception during
     * the query or the count is logged and leaves the count at 0.
     */
    private int countCloudImageVideos(Context context, String user) {
        int fileCount = 0;
        Cursor cursor = null;
        try {
            Uri uri = BaseCloudImageContract.CloudImageUris.buildUri(user);
            cursor = context.getContentResolver().query(uri,
                CloudImageContract.CloudAlbumFileQuery.PROJECTION,
                "file_category=?",
                new String[] {
                    Integer.toString(1)
                },
                null);
            fileCount = cursor.getCount();
        } catch (Exception e) {
            Logger2.d("VideoInfoIsComplete", "getVideoCountFromCloudImage ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileCount;
    }
}
