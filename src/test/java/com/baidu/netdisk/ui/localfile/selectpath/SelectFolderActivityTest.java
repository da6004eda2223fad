/*
 * Drives the folder picker used as a move target against a local test server, running the file
 * service inside the test process. Setup seeds /docs, /docs/old, /music and a file /a.txt, so the
 * root listing [docs, music] shows that files are left out. awaitList delivers the picker's queued
 * service jobs and idles the main looper until the list shows the expected folders, then asserts
 * them. One test picks a folder and reads the result. The other opens at /docs and checks that
 * back goes up a level and then leaves.
 */
package com.baidu.netdisk.ui.localfile.selectpath;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking the target folder of a move: the picker lists the folders of the stand-in server's
 * drive (not its files), enters a folder on a tap, goes back up, and ends with the chosen folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFolderActivityTest {

    /**
     * The same token is used only for signing in here; the seeding goes through the returned
     * account.
     */
    private static final String BDUSS = "select-folder-test-bduss";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        Account account = ServiceHost.signIn(mServer, BDUSS, "tester");
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
        account.mkdir("/docs", "fail");
        account.mkdir("/docs/old", "fail");
        account.mkdir("/music", "fail");
        account.addFile("/a.txt", 10, "md5a", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands the list requests the picker sent to the file service, as the app's service does. */
    private void deliver() {
        ServiceHost.deliverAnyJobs(ServiceHost.ofType(CloudFileService.SERVICE_TYPE, intent -> mService.onHandleIntent(intent, mApp)));
    }

    /**
     * Each adapter item is compared through its string form, which here is the folder name.
     */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    /** Delivers the picker's requests and waits until the list shows the expected folders. */
    private static void awaitList(SelectFolderActivityTest test, ListView list, List<String> expected)
            throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!expected.equals(shown(list)) && System.currentTimeMillis() < end) {
            test.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals(expected, shown(list));
    }

    @Test
    public void pickingAFolderEndsWithItAsTheTarget() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at the root. The request code recorded for the launch is 110, as asserted next.
        SelectFolderActivity.startActivityForResult(host, new CloudFile("/"), 102, 110, true);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(110, request.requestCode);

        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, request.intent)
                .setup().get();
        ListView list = (ListView) picker.findViewById(R.id.select_folder_list);
        awaitList(this, list, Arrays.asList("docs", "music"));

        shadowOf(list).performItemClick(0);
        // Entering docs lists only its subfolder old, and the path label shows /docs.
        awaitList(this, list, Arrays.asList("old"));
        assertEquals("/docs", ((TextView) picker.findViewById(R.id.select_folder_path)).getText().toString());

        // OK finishes the picker with RESULT_OK and the current folder under "SELECT_PATH".
        picker.findViewById(R.id.select_folder_ok).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CloudFile target = shadowOf(picker).getResultIntent().getParcelableExtra("SELECT_PATH");
        assertEquals("/docs", target.getFilePath());
    }

    @Test
    public void backGoesUpToTheStartFolderThenLeaves() throws Exception {
        // Launching directly with SELECT_PATH set to /docs makes /docs the start folder.
        Intent intent = new Intent(mApp, SelectFolderActivity.class)
                .putExtra("SELECT_PATH", new CloudFile("/docs"));
        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.select_folder_list);
        awaitList(this, list, Arrays.asList("old"));

        shadowOf(list).performItemClick(0);
        // The path label changes right after the tap, without waiting for the list to reload.
        assertEquals("/docs/old", ((TextView) picker.findViewById(R.id.select_folder_path)).getText().toString());
        // The first back goes up from /docs/old to /docs. A second back at the start folder
        // finishes the picker instead of going higher.
        picker.onBackPressed();
        assertEquals("/docs", ((TextView) picker.findViewById(R.id.select_folder_path)).getText().toString());
        picker.onBackPressed();
        assertTrue("back at the start folder leaves the picker", picker.isFinishing());
    }
}
