/*
 * Drives two upload pickers under Robolectric, using rows put into the MediaStoreProvider that
 * setUp registers under the "media" authority. The album test opens the bucket picker for a cloud
 * folder and taps the first album. It then selects every photo in the timeline fragment and checks
 * that the result intent carries two photo URIs and the folder path. The video test saves an
 * account, records one finished upload task for it, and checks that the select screen's tabs count
 * one video not uploaded out of two. Both tests poll with idle(), because the lists load off the
 * main thread.
 */
package com.baidu.netdisk.ui.localfile.upload;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.ui.BackupSettingsScreenTest.MediaStoreProvider;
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

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload pickers the file system module hands out: an album's photos picked go back with the
 * cloud folder; the video picker's first tab leaves out the videos already uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPickerTest {

    /**
     * Built once per test instance, so each test gets its own caller; it serves only as the
     * context for building the picker intents.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        // The provider is registered before each test and its shared static lists are cleared, so
        // rows added by one test never appear in the next.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.PHOTOS.clear();
        MediaStoreProvider.VIDEOS.clear();
    }

    @Test
    public void theAlbumsPhotosPickedGoBackWithTheFolder() throws Exception {
        // Two rows share the first value and the third differs, so the album tapped first is
        // expected to yield exactly the two photos the assertions count.
        MediaStoreProvider.PHOTOS.add(new String[] {"1", "Camera", "/sdcard/DCIM/a.jpg"});
        MediaStoreProvider.PHOTOS.add(new String[] {"1", "Camera", "/sdcard/DCIM/b.jpg"});
        MediaStoreProvider.PHOTOS.add(new String[] {"2", "WeiXin", "/sdcard/WeiXin/c.jpg"});
        Intent picker = LocalFileCaller.getBucketActivity2ActivityForUpload(caller, new CloudFile("/photos"));
        BucketActivity activity = Robolectric.buildActivity(BucketActivity.class, picker).setup().get();
        ListView albums = (ListView) AppHost.findView(activity, "upload_bucket_list");
        // Waits up to 100 rounds, about 20 ms each, for two albums; on timeout the loop ends
        // quietly and the later assertions fail instead.
        for (int i = 0; i < 100 && albums.getCount() < 2; i++) {
            idle();
        }
        albums.performItemClick(null, 0, 0);
        // Idling after the click lets the album's fragment get added before it is looked up by the
        // "pictures" tag.
        idle();
        LocalTimelineFragment photos = (LocalTimelineFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("pictures");
        // the album's photos load in the background; all are picked once there
        for (int i = 0; i < 100 && photos.getSelectedFiles().size() < 2; i++) {
            idle();
            // selectAll runs again after every idle, so photos loaded since the previous round are
            // selected as well.
            photos.selectAll(true);
        }
        // The upload button is expected to set the activity result, which the shadow then exposes
        // for reading.
        AppHost.findView(activity, "bucket_bottom_upload_button").performClick();

        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<Uri> picked = result.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two URIs, one for each photo of the tapped album; the target folder comes back under its
        // own extra key.
        assertEquals(2, picked.size());
        assertEquals("/photos", result.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH"));
    }

    @Test
    public void theVideoPickersFirstTabLeavesOutTheVideosUploaded() throws Exception {
        // The upload tasks table is keyed by the account's bduss, so the auth bean is saved first
        // and the same value builds the insert URI.
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-upload";
        AccountUtils.getInstance().saveAuthBean(auth);
        MediaStoreProvider.VIDEOS.add(new String[] {"1", "Camera", "/sdcard/DCIM/v1.mp4"});
        MediaStoreProvider.VIDEOS.add(new String[] {"1", "Camera", "/sdcard/DCIM/v2.mp4"});
        // A finished task for v1's local path marks it as uploaded; v2 has no task, so it should
        // remain in the not-uploaded tab.
        ContentValues uploaded = new ContentValues();
        uploaded.put(TransferContract.Tasks.LOCAL_URL, "/sdcard/DCIM/v1.mp4");
        uploaded.put(TransferContract.Tasks.REMOTE_URL, "/v1.mp4");
        uploaded.put(TransferContract.Tasks.STATE, TransferContract.STATE_FINISHED);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(TransferContract.UploadTasks.buildUri("bduss-upload"), uploaded);

        Activity activity = Robolectric.buildActivity(UploadFileSelectActivity.class,
                new Intent(caller, LocalFileCaller.getUploadFileSelectActivity())).setup().get();
        TextView notUploaded = (TextView) AppHost.findView(activity, "upload_select_tab_not_uploaded");
        // Polls until the tab text contains "1"; the exact labels of both tabs are checked
        // afterwards.
        for (int i = 0; i < 100 && !notUploaded.getText().toString().contains("1"); i++) {
            idle();
        }
        assertEquals("未上传（1）", notUploaded.getText().toString());
        assertEquals("全部（2）", ((TextView) AppHost.findView(activity, "upload_select_tab_all")).getText().toString());
    }

    /**
     * One polling step: the sleep gives background loaders time to post their results, then the
     * paused main looper runs everything queued.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
