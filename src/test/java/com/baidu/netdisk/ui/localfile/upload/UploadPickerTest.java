package com.baidu.netdisk.ui.localfile.upload;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.ui.BackupSettingsScreenTest;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.ui.localfile.cloudp2p.LocalTimelineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload pickers, as the file system module hands them out: the phone's albums are listed, an
 * album opens its photos by day, and the upload button hands the photos picked and the cloud
 * folder back to the screen that asked; the video picker's first tab leaves out the videos
 * already uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPickerTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BackupSettingsScreenTest.MediaStoreProvider.class, "media");
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.clear();
        BackupSettingsScreenTest.MediaStoreProvider.VIDEOS.clear();
    }

    @Test
    public void theAlbumsPhotosPickedGoBackWithTheFolder() throws Exception {
        String camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath();
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.add(new String[] {"1", "Camera", camera + "/a.jpg"});
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.add(new String[] {"1", "Camera", camera + "/b.jpg"});
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.add(new String[] {"2", "WeiXin", "/sdcard/WeiXin/c.jpg"});

        Activity files = Robolectric.buildActivity(Activity.class).setup().get();
        Intent picker = LocalFileCaller.getBucketActivity2ActivityForUpload(files, new CloudFile("/photos"));
        BucketActivity activity = Robolectric.buildActivity(BucketActivity.class, picker).setup().get();
        ListView albums = (ListView) AppHost.findView(activity, "upload_bucket_list");
        waitFor(albums, 2);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        LocalTimelineFragment photos = (LocalTimelineFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("pictures");
        // the album's photos load in the background; all of them are picked once they are there
        for (int i = 0; i < 100 && photos.getSelectedFiles().size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            photos.selectAll(true);
        }
        AppHost.findView(activity, "bucket_bottom_upload_button").performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Uri> picked = shadow.getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, picked.size());
        assertEquals("/photos", shadow.getResultIntent().getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH"));
    }

    @Test
    public void theVideoPickersFirstTabLeavesOutTheVideosUploaded() throws Exception {
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-upload";
        auth.bduid = "5";
        AccountUtils.getInstance().saveAuthBean(auth);
        BackupSettingsScreenTest.MediaStoreProvider.VIDEOS.add(new String[] {"1", "Camera", "/sdcard/DCIM/v1.mp4"});
        BackupSettingsScreenTest.MediaStoreProvider.VIDEOS.add(new String[] {"1", "Camera", "/sdcard/DCIM/v2.mp4"});
        ContentValues uploaded = new ContentValues();
        uploaded.put(TransferContract.Tasks.LOCAL_URL, "/sdcard/DCIM/v1.mp4");
        uploaded.put(TransferContract.Tasks.REMOTE_URL, "/v1.mp4");
        uploaded.put(TransferContract.Tasks.STATE, TransferContract.STATE_FINISHED);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(TransferContract.UploadTasks.buildUri("bduss-upload"), uploaded);

        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        UploadFileSelectActivity activity = Robolectric.buildActivity(UploadFileSelectActivity.class,
                new Intent(album, LocalFileCaller.getUploadFileSelectActivity())).setup().get();
        TextView notUploaded = (TextView) AppHost.findView(activity, "upload_select_tab_not_uploaded");
        for (int i = 0; i < 100 && !notUploaded.getText().toString().contains("1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("未上传（1）", notUploaded.getText().toString());
        assertEquals("全部（2）", ((TextView) AppHost.findView(activity, "upload_select_tab_all")).getText().toString());
    }

    /** Lets the album loader run until the list has rows. */
    private static void waitFor(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < rows); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }
}
