/*
 * Drives the single-file picker and the cloud image picker against a local test server, running
 * the file service inside the test process. Setup signs an account in, registers the cloud file
 * provider, starts a job scheduler and a file service on it, and seeds /docs with two files. Each
 * test launches a picker through its static starter from a host activity and rebuilds the picker
 * from the recorded intent. awaitList then repeatedly delivers queued service jobs and idles the
 * main looper until the list shows the expected names. Finally the result is read from the
 * picker's shadow.
 */
package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking one file of the drive: the picker lists the stand-in server's folders and files, enters
 * a folder, keeps a single choice (the last tapped file) when one is asked, and ends with the chosen file;
 * the cloud image picker a conversation opens lists the drive's photos and gives their ids back.
 */
@RunWith(RobolectricTestRunner.class)
public class PickOneNetdiskFileActivityTest {

    private static final String BDUSS = "pick-file-test-bduss";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        Account account = ServiceHost.signIn(mServer, BDUSS, "tester");
        // The provider is registered before any picker queries the cloud file tables, which are
        // filled from the service's list requests.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        // The service is built on the scheduler started just above, so its jobs have somewhere to
        // run.
        mService = new CloudFileService(mScheduler, mApp);
        account.mkdir("/docs", "fail");
        account.addFile("/docs/a.txt", 10, "md5a", "fail");
        account.addFile("/docs/b.txt", 20, "md5b", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands the list requests the picker sent to the file service, as the app's service does. */
    private void deliver() {
        // Only intents of the file service's type are taken. Each one is handed straight to
        // onHandleIntent with the application, on the test thread.
        ServiceHost.deliverAnyJobs(ServiceHost.ofType(CloudFileService.SERVICE_TYPE, intent -> mService.onHandleIntent(intent, mApp)));
    }

    private List<String> awaitList(ListView list, List<String> expected) throws Exception {
        List<String> shown = new ArrayList<String>();
        // The limit is 20 seconds. At the deadline the last names shown are returned, so the
        // caller's assertEquals reports the mismatch.
        long end = System.currentTimeMillis() + 20000;
        // The list starts empty and fills only after requests are delivered, so at least one round
        // always runs.
        do {
            deliver();
            // Idling the main looper runs posted UI updates, and the short sleep lets scheduler
            // threads progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            // The names are rebuilt each round, so the returned list mirrors only the adapter's
            // current contents.
            shown.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        } while (!expected.equals(shown) && System.currentTimeMillis() < end);
        return shown;
    }

    @Test
    public void aSingleChoiceReturnsTheLastTappedFile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickOneNetdiskFileActivity.startActivityForResult(host, 7, 0, true, true, true);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        PickOneNetdiskFileActivity picker = Robolectric.buildActivity(PickOneNetdiskFileActivity.class,
                request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.pick_file_list);
        assertEquals(Arrays.asList("docs"), awaitList(list, Arrays.asList("docs")));

        // A tap on a folder enters it, and the list reloads with the folder's two files.
        shadowOf(list).performItemClick(0);
        assertEquals(Arrays.asList("a.txt", "b.txt"), awaitList(list, Arrays.asList("a.txt", "b.txt")));
        shadowOf(list).performItemClick(0);
        // The file at 0 and then the file at 1 are tapped, so the single choice must end on b.txt.
        shadowOf(list).performItemClick(1);

        picker.findViewById(R.id.pick_file_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen files go back as a parcelable list under "extra_select_files".
        ArrayList<CloudFile> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("extra_select_files");
        assertEquals("a single choice moves to the last tapped file", 1, chosen.size());
        assertEquals("/docs/b.txt", chosen.get(0).getFilePath());
    }

    @Test
    public void aPickOfOneTypeOrWithoutFoldersListsOnlyThose() throws Exception {
        // The image is added after setup at the root, next to the docs folder.
        mServer.store().account(BDUSS).addFile("/pic.jpg", 30, "md5c", "fail");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the image category, the root lists only pic.jpg and leaves out both the docs folder
        // and the text files.
        PickOneNetdiskFileActivity.startActivityForResult(host, 7, CloudFileContract.CATEGORY_IMAGE, true, true, true);
        ListView images = (ListView) Robolectric.buildActivity(PickOneNetdiskFileActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get().findViewById(R.id.pick_file_list);
        assertEquals(Arrays.asList("pic.jpg"), awaitList(images, Arrays.asList("pic.jpg")));

        // With the first flag false and category 0, the root again lists only pic.jpg, so the docs
        // folder is left out.
        PickOneNetdiskFileActivity.startActivityForResult(host, 7, 0, false, true, true);
        ListView files = (ListView) Robolectric.buildActivity(PickOneNetdiskFileActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get().findViewById(R.id.pick_file_list);
        assertEquals(Arrays.asList("pic.jpg"), awaitList(files, Arrays.asList("pic.jpg")));
    }

    @Test
    public void pickedCloudImagesGoBackWithTheirIds() throws Exception {
        // The server's own file record is kept so its fsId can be compared with the ids the picker
        // returns.
        com.example.stubserver.CloudFile photo = mServer.store().account(BDUSS).addFile("/pic.jpg", 30, "md5c", "fail");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickCloudImageActivity.startActivityForResult(host, 8, 0);
        PickCloudImageActivity picker = Robolectric.buildActivity(PickCloudImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.pick_file_list);
        assertEquals(Arrays.asList("pic.jpg"), awaitList(list, Arrays.asList("pic.jpg")));

        shadowOf(list).performItemClick(0);
        picker.findViewById(R.id.pick_file_ok).performClick();
        // The ids go back as a serializable extra under "extra_files", equal to a list holding the
        // one fsId.
        assertEquals(Arrays.asList(photo.fsId), shadowOf(picker).getResultIntent().getSerializableExtra("extra_files"));
    }
}
