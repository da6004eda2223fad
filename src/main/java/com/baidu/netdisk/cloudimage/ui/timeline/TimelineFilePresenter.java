package com.baidu.netdisk.cloudimage.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * What a timeline does with its files: opens a photo in the preview among the timeline's photos,
 * plays a video (from the cloud, or from this device while it is not uploaded yet) and deletes the
 * selected local files.
 */
public class TimelineFilePresenter {

    private static final String TAG = "TimelineFilePresenter";

    private final TimelineFragment mView;

    public TimelineFilePresenter(TimelineFragment view) {
        mView = view;
    }

    private Activity getActivity() {
        Activity activity = mView.getActivity();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** Opens the preview at position, among the photos the loader params list. */
    public void openPreview(int position, PreviewBeanLoaderParams params, ImagePreviewExtras extras) {
        Activity activity = getActivity();
        if (activity != null) {
            ImageApiCaller.openImagePreviewActivity(activity, params, extras);
        }
    }

    /** Plays a video that is not in the cloud: its local copy, else its path. */
    public void openByPath(CloudFile file) {
        Activity activity = getActivity();
        if (activity != null) {
            MediaApiCaller.playLocalVideo(activity, TextUtils.isEmpty(file.localUrl) ? file.getFilePath()
                    : file.localUrl);
        }
    }

    /** Plays a video of the cloud. */
    public void openById(CloudFile file) {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        files.add(file);
        MediaApiCaller.playMediaFile(MediaApiCaller.getVideoType(), files, file);
    }

    /** A video of the album not uploaded yet was tapped. */
    public void onLocalFileClick(CloudFile file) {
        openByPath(file);
    }

    /** A video of the cloud was tapped. */
    public void onCloudFileClick(CloudFile file) {
        openById(file);
    }

    /** A video of the local album was tapped: the local player plays it. */
    public void onItemOperation(CloudFile file) {
        Activity activity = getActivity();
        if (activity != null) {
            MediaApiCaller.playSingleLocalVideoFile(activity, file);
        }
    }

    /**
     * Deletes from this device the local files of these photos (indexes among the timeline's photos),
     * with their media library and album rows; the list reloads from the album.
     */
    public void deleteItems(Collection<Integer> positions) {
        final ArrayList<String> paths = new ArrayList<String>();
        for (Integer position : positions) {
            CloudFile file = mView.getItem(mView.getItemListPosition(position));
            if (file != null && !TextUtils.isEmpty(file.localUrl)) {
                paths.add(file.localUrl);
            }
        }
        Activity activity = getActivity();
        if (paths.isEmpty() || activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        final String bduss = AccountUtils.getInstance().getBduss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudImageDb db = new CloudImageDb(bduss);
                for (String path : paths) {
                    if (!new File(path).delete()) {
                        NetDiskLog.w(TAG, "not deleted: " + path);
                    }
                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[] {path});
                    db.removeBackupItem(context, path);
                }
            }
        }, TAG).start();
    }
}
