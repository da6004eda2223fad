/*
 * Shows a two-item choice for uploading into an album folder and starts the chosen picker for a
 * result. showUploadDialog first drops any dialog it still holds, so mDialog keeps at most one. A
 * tap on the first item opens the local album picker through LocalFileCaller. Any other item opens
 * the activity class that LocalFileCaller.getUploadFileSelectActivity returns, with the folder as
 * "extra_file".
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.main.caller.LocalFileCaller;

/**
 * The upload choice of an album folder once photos and videos are kept apart: upload photos (the
 * local album picker) or upload videos (the local video picker). Either picker answers the
 * caller's onActivityResult with requestCode.
 */
public class UploadDialogHelper {

    /**
     * Index of the photo item in items; every other index is taken as the video item.
     */
    private static final int ITEM_PHOTO = 0;

    private Dialog mDialog;

    public void showUploadDialog(final Activity activity, final CloudFile folder, final int requestCode) {
        // A missing or finishing activity gets no dialog at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        String[] items = {activity.getString(R.string.album_upload_photo), activity.getString(R.string.album_upload_video)};
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.album_upload_dialog_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == ITEM_PHOTO) {
                            LocalFileCaller.startBucketActivityForUpload(activity, folder, requestCode);
                        } else {
                            // When no picker class is returned, the tap does nothing and no result
                            // comes back to the caller.
                            Class<?> picker = LocalFileCaller.getUploadFileSelectActivity();
                            if (picker != null) {
                                activity.startActivityForResult(new Intent(activity, picker)
                                        .putExtra("extra_file", folder), requestCode);
                            }
                        }
                    }
                })
                .create();
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the helper holds no reference
        // afterwards.
        mDialog = null;
    }
}
