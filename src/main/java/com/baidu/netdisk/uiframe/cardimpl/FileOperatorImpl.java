/*
 * Carries out the file actions that card views request: opening a file's location, opening an
 * archive, playing audio or video from the search list, and opening a search result together with
 * a list of paths. Each action hands its work to OpenFileHelper, to a play helper or to an
 * activity launch, and records usage statistics alongside. For media playback the helper gets a
 * content Uri, a projection and a sort order so it can query the surrounding items itself. When
 * the video plugin is skipped or its install is cancelled, the file is opened directly instead.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.PropertyAlbumActivity;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.open.NormalAmount;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.recent.report.RecentReportHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;

import java.util.ArrayList;

public class FileOperatorImpl implements IFileVIewOperator {
    @Override
    public void openFileLocation(Activity parent, CloudFile file) {
        // Album directories open PropertyAlbumActivity with request code 103 when the file has a
        // path. All other files go through OpenFileHelper with a value from FSConstantFacade.
        if (CloudFileContract.CloudFileUris2.isAlbumDirectory(file.getDirectoryType())) {
            if (null == file || null == file.getFilePath()) {
                return;
            }
            PropertyAlbumActivity.startActivityForResult(parent, file, 103);
        } else {
            new OpenFileHelper().openFileForResult(parent, file, FSConstantFacade.getSearchFragment2SearchOpenDir());
        }
    }

    @Override
    public void openZip(Activity parent, CloudFile file) {
        String filePath = file.getFilePath();
        // The unzip intent carries the file's server path, size, MD5 and the CloudFile itself.
        Intent intent = new OpenFileHelper().createUnzipIntent(parent, 1,
                filePath, FileNameUtils.PATH_CONNECTOR, file.getSize(),
                "netdisk", null, 0, 0, null,
                file.getServerMD5(), file);
        parent.startActivity(intent);
        RecentReportHelper.reportZipOpen(file);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_unzip_open_file_list");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp
                ("netdisk_cloud_unzip_open_file_list");
        // 7z archives are logged once more, tagged with the account's level as a string, on top of
        // the two generic unzip counters.
        if (FileType.is7zFile(filePath)) {
            int vipLevel = AccountUtils.getAccount().getLevel();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_7z_unzip_open_file_list",
                    String.valueOf(vipLevel));
        }
    }

    @Override
    public void openMedia(Activity parent,int type, CloudFile file) {
        // Both Uris are scoped to the account's bduss; the media type chooses only the Uri, the
        // helper and the counter.
        String[] projection = CloudFileContract.Query.PROJECTION;
        String serverPath = file.getFilePath();
        String localPath = CloudFileUtils.getFullPath(file.getFilePath(), file.getFileName());
        // type 为 1 时按音频处理
        Uri media = type == 1
                ? CloudFileContract.CloudFileSearchUriBuilder.getAudioUri(AccountUtils.getAccount().getBduss())
                : CloudFileContract.CloudFileSearchUriBuilder.getVideoUri(AccountUtils.getAccount().getBduss());

        BaseVideoPlayHelper helper;
        if (type == 1) {
            helper = new AudioPlaybackHelper();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("visit_audio_from_search_list_count");
        } else {
            helper = new PluginVideoPlayHelper();
            // Only video records the full local path; audio logs just its counter.
            NetdiskStatisticsLog.recordFilePath(localPath);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("visit_video_from_search_list_count");
        }

        playMedia(parent,helper, media, projection, null,
                        null, new CloudFileCursorBuilder().buildSortOrder(), file, serverPath);
    }

    /**
     * The helper gets the query parts so it can load the media list itself. Selection and
     * selectionArgs are null from openMedia, so the whole audio or video set is queried in the
     * builder's sort order.
     */
    private void playMedia(final Activity parent, final BaseVideoPlayHelper helper, final Uri uri, final String[] projection,
                           final String selection, final String[] selectionArgs, final String sortOrder,
                           final CloudFile file, final String filePath) {
        final Context context = parent.getApplicationContext();
        helper.playUri(context, uri, projection, selection,
                selectionArgs, sortOrder, filePath, new IVideoPluginInstallCallbacker() {
                    @Override
                    public void onVideoPluginIgnore() {
                        new OpenFileHelper().openFile(file,context);
                    }
                    @Override
                    public void onVideoPluginInstallCancel() {
                        new OpenFileHelper().openFile(file,context);
                    }

                    @Override
                    public void onVideoPluginInstallFinish() {
                        // After a plugin install, playback is retried with the same arguments and
                        // this same callback. A later install prompt therefore again ends either
                        // in playback or in the direct-open fallback.
                        helper.playUri(context, uri, projection, selection,
                                selectionArgs, sortOrder, filePath, this);
                    }
                });
    }

    @Override
    public void openSearchResult(Activity parent, CloudFile file, Cursor cursor) {
        String path = CloudFileUtils.getFullPath(file.getFilePath(), file
                .getFileName());
        NetdiskStatisticsLog.recordEvent("open_file_in_search_result_list");
        NetdiskStatisticsLog.recordFilePath(path);
        // The path list starts at the cursor's current row and is limited to rows of the clicked
        // file's category.
        new OpenFileHelper().openFileWithList(file, parent, collectPaths(cursor,
                file.getCategory()));
    }

    /**
     * Returns at most NormalAmount's value of paths, read from column 9. Reading starts at the
     * cursor's current row and advances the cursor; it never moves to the first row and does not
     * restore the position. Filter 0 takes every row. Any other filter keeps only rows whose
     * file_category equals it, and a missing column counts as category 0. Example with a limit of
     * 2 and filter 3: rows of category 3, 1, 3, 3 yield the paths of rows one and three, and the
     * loop stops at row four.
     */
    private ArrayList<String> collectPaths(Cursor cursor, int fileCategoryFilter) {
        int normalAmount = new NormalAmount().getValue();
        int count = 0;
        ArrayList<String> filePaths = new ArrayList<String>();
        if (null == cursor) {
            return filePaths;
        }

        do {
            if (fileCategoryFilter == 0) {
                if (count >= normalAmount) {
                    break;
                }

                String filePath = cursor.getString(9);
                filePaths.add(filePath);
                count++;
            } else {
                int categoryIdx = cursor.getColumnIndex("file_category");
                int category = 0;
                if (categoryIdx != -1) {
                    category = cursor.getInt(categoryIdx);
                }


                if (fileCategoryFilter != category) {
                    continue;
                }

                // The limit is checked only after the category test, so rows that don't match
                // never count toward it.
                if (count >= normalAmount) {
                    break;
                }

                String filePath = cursor.getString(9);
                filePaths.add(filePath);
                count++;
            }
        } while (cursor.moveToNext());
        return filePaths;
    }

    @Override
    public void onNoop(Activity parent, int viewType) {

    }
}
