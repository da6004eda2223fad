/*
 * Tests the picture pager opened from a list of three cloud pictures. openPictures mounts storage
 * with free space, asks the image helper to open the list from a plain activity, and follows the
 * recorded intent. It keeps the pager for tearDown, which finishes it and drops the helper's
 * current preview. The tests read the pager's title, toolbar and bottom drawer, and replace the
 * drawer's operations with a server-configured list. They also delete a picture on the stub server
 * through the cloud file service, and check that nothing opens without storage.
 */
package com.baidu.netdisk.ui.preview.image;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.widget.BottomDrawerLayout;

import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    /**
     * Set by openPictures; stays null in a test that never opened the pager.
     */
    private Activity pager;

    @After
    public void tearDown() {
        if (pager != null) {
            pager.finish();
        }
        // Drops the helper's current preview; withoutStorageNothingOpens expects that preview to
        // be null when nothing opens.
        new OpenImageHelper().destroyCurrentPreview();
    }

    /**
     * Three pictures in one folder, sizes 100, 200 and 300. Each call builds a new list, so one
     * test cannot change another's.
     */
    private static ArrayList<CloudFile> pictures() {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        files.add(new CloudFile("a.jpg", 0, 100, "/pictures/a.jpg", "m1", "1"));
        files.add(new CloudFile("b.jpg", 0, 200, "/pictures/b.jpg", "m2", "2"));
        files.add(new CloudFile("c.jpg", 0, 300, "/pictures/c.jpg", "m3", "3"));
        return files;
    }

    private void openPictures() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a card with room to spare
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // A plain activity to start from; the pager's intent is recorded on this activity's
        // shadow, not on the application's.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        // The assertions below show the pager opening at index 1, which is b.jpg.
        new OpenImageHelper().openImagePreviewActivity(list, new PreviewBeanLoaderParams(null, null, null, 1, 1),
                pictures(), null);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        pager = AppHost.startAndFollow(started);
    }

    @Test
    public void aListOfCloudPicturesOpensAtThePictureTheUserChose() {
        Application app = RuntimeEnvironment.getApplication();
        openPictures();

        assertTrue(pager instanceof ImagePagerActivity);
        ViewPager viewPager = (ViewPager) AppHost.findView(pager, "image_pager");
        // Each of the three pictures is a page.
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        // The title is the name followed by the one-based position and the count, so index 1 of 3
        // shows 2/3.
        assertEquals("b.jpg（2/3）", ((TextView) AppHost.findView(pager, "image_pager_title")).getText().toString());

        // Moving to index 2 changes the title straight away, to 3/3 for c.jpg.
        viewPager.setCurrentItem(2);
        assertEquals("c.jpg（3/3）", ((TextView) AppHost.findView(pager, "image_pager_title")).getText().toString());
        // Changing pages starts no other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theToolbarsDetailsRaiseTheDrawerWithTheMoreOperations() {
        openPictures();
        // The toolbar's download button is visible before the drawer is raised.
        assertEquals(View.VISIBLE, AppHost.findView(pager, "button_download").getVisibility());

        AppHost.click(pager, "button_more");

        BottomDrawerLayout drawer = (BottomDrawerLayout) AppHost.findView(pager, "image_detail_drawer");
        assertTrue(drawer.isOpened());
        assertEquals("b.jpg", ((TextView) AppHost.findView(pager, "image_name")).getText().toString());
        assertEquals("/pictures", ((TextView) AppHost.findView(pager, "image_path")).getText().toString());
        RecyclerView operations = (RecyclerView) AppHost.findView(pager, "more_operation");
        // findViewByPosition only returns children that have been laid out, so the list is
        // measured and laid out by hand.
        operations.measure(0, 0);
        operations.layout(0, 0, 1000, 1000);
        // the pager has a toolbar, so deleting the picture is offered first
        View first = operations.getLayoutManager().findViewByPosition(0);
        assertEquals("删除", ((TextView) first.findViewById(R.id.item_operation_title)).getText().toString());

        // Back closes the open drawer and leaves the pager running.
        pager.onBackPressed();
        assertFalse(drawer.isOpened());
        assertFalse(pager.isFinishing());
    }

    /** The server's list of more operations replaces the built-in one. */
    @Test
    public void theMoreOperationsAreTheServersWhenItListsThem() {
        // The config lists a single operation, so a count of 1 shows that the built-in list was
        // not merged in.
        GlobalConfig.getInstance().putString("private_image_bottom_more_operation", "{\"config\":[{\"title\":\"打印\","
                + "\"type\":1,\"icon\":\"\",\"res\":0,\"statistics\":\"\",\"extra\":\"img_print\"}]}");
        try {
            openPictures();
            AppHost.click(pager, "button_more");
            RecyclerView operations = (RecyclerView) AppHost.findView(pager, "more_operation");
            operations.measure(0, 0);
            operations.layout(0, 0, 1000, 1000);
            assertEquals(1, operations.getAdapter().getItemCount());
            View first = operations.getLayoutManager().findViewByPosition(0);
            assertEquals("打印", ((TextView) first.findViewById(R.id.item_operation_title)).getText().toString());
        } finally {
            // Removed and committed in finally, so the config does not reach later tests even if
            // an assertion fails.
            GlobalConfig.getInstance().remove("private_image_bottom_more_operation");
            GlobalConfig.getInstance().commit();
        }
    }

    @Test
    public void deletingFromTheMoreOperationsRemovesThePictureOnTheServerAndFromThePager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start().redirectApp();
        // Runs the service's jobs; it is started once the account and provider are ready and
        // stopped in finally.
        JobScheduler2 scheduler = new JobScheduler2();
        try {
            Account account = ServiceHost.signIn(server, "pager-bduss", "tester");
            // The server account now holds the folder and the three pictures the pager opens, with
            // matching sizes and hashes.
            account.mkdir("/pictures", "fail");
            for (CloudFile file : pictures()) {
                account.addFile(file.path, file.size, file.md5, "fail");
            }
            Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
            scheduler.start();
            final CloudFileService service = new CloudFileService(scheduler, app);
            // the plain confirmation (the recycle-bin guide was shown before)
            ConfigPreferences.getInstance().putBoolean("shown_delete_file_vip_guide", true);
            openPictures();
            AppHost.click(pager, "button_more");
            RecyclerView operations = (RecyclerView) AppHost.findView(pager, "more_operation");
            operations.measure(0, 0);
            operations.layout(0, 0, 1000, 1000);

            // The first operation is delete, as the drawer test shows; its tap asks for
            // confirmation, which is accepted next.
            operations.getLayoutManager().findViewByPosition(0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
            final ViewPager viewPager = (ViewPager) AppHost.findView(pager, "image_pager");
            // Every job of the cloud file service's type goes to the service until the pager's
            // count drops to 2, so the assertions below see the finished delete.
            ServiceHost.serveJobsUntil(ServiceHost.ofType(CloudFileService.SERVICE_TYPE,
                    intent -> service.onHandleIntent(intent, app)), () -> viewPager.getAdapter().getCount() == 2);

            // b.jpg, the picture shown when the drawer was raised, is gone from the server.
            assertNull(account.get("/pictures/b.jpg"));
            assertEquals(2, viewPager.getAdapter().getCount());
            // With b.jpg gone, the pager shows c.jpg, now the second of two.
            assertEquals("c.jpg（2/2）", ((TextView) AppHost.findView(pager, "image_pager_title")).getText().toString());
        } finally {
            // Undone in finally, along with stopping the scheduler and the server, whatever the
            // outcome.
            ConfigPreferences.getInstance().remove("shown_delete_file_vip_guide");
            scheduler.stop();
            server.stop();
        }
    }

    @Test
    public void withoutStorageNothingOpens() {
        // No StatFs stats are registered, since nothing should open with the card removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        new OpenImageHelper().openImagePreviewActivity(list, new PreviewBeanLoaderParams(null, null, null, 0, 1),
                pictures(), null);

        // No screen starts, no preview is kept, and a toast reports the missing storage.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(new OpenImageHelper().getCurrentPreview());
        assertEquals("存储卡不可用", ShadowToast.getTextOfLatestToast());
    }
}
