/*
 * Opens an album folder on its own screen. All three starters build the same intent, holding the
 * folder under "extra_file" and the guide flag. initView lets the parent pick the fragment for the
 * folder, and the screen closes when none is chosen.
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.cloudfile.PropertyAlbumAndShareToMeDirectoryActivity;

/**
 * An album folder (normal, travel or baby album: the folder's directory type) on a screen of its
 * own; a folder of another type closes it at once.
 */
public class PropertyAlbumActivity extends PropertyAlbumAndShareToMeDirectoryActivity {

    public static void startActivity(Activity activity, CloudFile file, boolean isFromGuide) {
        activity.startActivity(intent(activity, file, isFromGuide));
    }

    public static void startActivityForResult(Activity activity, CloudFile file, int requestCode) {
        // Requests without a guide flag count as not coming from the guide.
        startActivityForResult(activity, file, false, requestCode);
    }

    public static void startActivityForResult(Activity activity, CloudFile file, boolean isFromGuide,
                                              int requestCode) {
        activity.startActivityForResult(intent(activity, file, isFromGuide), requestCode);
    }

    private static Intent intent(Activity activity, CloudFile file, boolean isFromGuide) {
        // EXTRA_FROM_GUIDE is the parent's key; "extra_file" is the folder key that
        // onEntryPropertyAlbumFragment reads from this intent.
        return new Intent(activity, PropertyAlbumActivity.class).putExtra("extra_file", file)
                .putExtra(EXTRA_FROM_GUIDE, isFromGuide);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_property_album;
    }

    @Override
    protected void initView() {
        onEntryPropertyAlbumFragment(getIntent());
        // This is checked right after the entry call, so the screen never stays open without
        // content.
        if (getCurrentFragment() == null) {
            // not an album folder
            finish();
        }
    }

    @Override
    protected void onTitleBarUploadClick(View view) {
    }

    @Override
    protected void onTitleBarMoreClick(View view) {
    }
}
