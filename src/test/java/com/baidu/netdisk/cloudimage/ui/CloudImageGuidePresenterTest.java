/*
 * Drives CloudImageGuidePresenter against an account on a CloudServer. The switch tests call
 * switchFolderProperty, which queues a job. deliver() then hands the queued intents to a
 * CloudFileService running on a JobScheduler2. awaitResult() runs the main looper until the View
 * has counted a switch result, or until time runs out. setUp starts the server before signing in,
 * and builds the service only after the scheduler has started. The share test instead registers
 * the album provider and gives the presenter a loader manager from a started activity.
 */
package com.baidu.netdisk.cloudimage.ui;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album page's "show as file list" switch: the presenter sets the folder's album type on the
 * stand-in server through the file service and tells the page once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudImageGuidePresenterTest {

    private static final String BDUSS = "photos-test-bduss";


    /** The page, counting the switch results it is told of. */
    private static final class View implements ICloudImageGuideView {
        /**
         * Stays 0 when the presenter never calls showSwitchResult, which the deleted-folder test
         * asserts.
         */
        int switched;
        /**
         * Null until onShowShareGuide runs; the share test polls on this.
         */
        ArrayList<String> shareUks;

        @Override
        public void showSwitchResult() {
            switched++;
        }

        @Override
        public void onShowShareGuide(List<String> imageUrl, ArrayList<String> extraData) {
            shareUks = extraData;
        }

        @Override
        public void onShowMarkView(ArrayList<ImagePerson> markList) {
        }

        @Override
        public boolean isRootOrTimeLine() {
            return false;
        }
    }

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The server is started first because signIn takes it as an argument.
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        // The scheduler must be running before the service gets jobs through deliver(). tearDown
        // stops it before the server.
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands the jobs the starter sent to the file service, as the app's service does. */
    private void deliver() {
        // Without this call the presenter's job is never run and switched stays 0.
        ServiceHost.deliverJobs(intent -> mService.onHandleIntent(intent, mApp));
    }

    /** Runs the main looper until the job's result has come back (or 10 s passed). */
    private void awaitResult(View view) throws InterruptedException {
        // Polls every 50 ms and idles the main looper so results posted to it are handled. After
        // 10 s it returns without failing; the caller's assertion decides.
        long end = System.currentTimeMillis() + 10000;
        while (view.switched == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchingAnAlbumBackToAFolderSetsItOnTheServerAndTellsThePage() throws Exception {
        CloudFile album = mAccount.mkdir("/trip", "fail");
        // The folder is given property 1, and the test expects switching it to 0 to remove
        // "property" from the server's record.
        mAccount.setProperty(album.fsId, 1);
        View view = new View();

        // No loader manager is passed; the switch path in these tests runs without one.
        new CloudImageGuidePresenter(view, null).switchFolderProperty("/trip", new DirectoryAttribute(album.fsId, 0));
        deliver();
        awaitResult(view);

        assertEquals(1, view.switched);
        assertFalse("the folder is no album any more", mAccount.get("/trip").toJson().containsKey("property"));
    }

    @Test
    public void aFolderGoneFromTheServerIsNotReportedAsSwitched() throws Exception {
        CloudFile album = mAccount.mkdir("/gone", "fail");
        mAccount.setProperty(album.fsId, 1);
        // The folder is deleted after it was marked, so the server no longer has it when the job
        // runs. awaitResult then waits the full 10 s.
        mAccount.delete("/gone");
        View view = new View();

        new CloudImageGuidePresenter(view, null).switchFolderProperty("/gone", new DirectoryAttribute(album.fsId, 0));
        deliver();
        awaitResult(view);

        assertEquals(0, view.switched);
    }

    @Test
    public void anAlbumOffersToBeSharedWithThePeopleInItsPhotos() throws Exception {
        // Only this test reads the album store, so only it registers the album provider.
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
        ContentResolver resolver = mApp.getContentResolver();
        ContentValues photo = new ContentValues();
        // Photo 81 sits in "/trip", person p1 carries uk 4242, and the link row joins p1 to photo
        // 81. The presenter is expected to follow this chain from the folder to the uk.
        photo.put("fs_id", 81L);
        photo.put("parent_path", "/trip");
        resolver.insert(CloudImageContract.CloudImageUris.buildUri(BDUSS), photo);
        ContentValues person = new ContentValues();
        person.put("person_id", "p1");
        person.put("uk", 4242L);
        resolver.insert(CloudImageContract.PersonUris.getPersonsUri(BDUSS), person);
        ContentValues link = new ContentValues();
        link.put("person_id", "p1");
        link.put("fs_id", 81L);
        resolver.insert(CloudImageContract.PersonUris.getPersonFilesUri(BDUSS), link);
        // The presenter gets its loader manager from this started activity.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_file", new com.baidu.netdisk.cloudfile.io.model.CloudFile("/trip"));
        View view = new View();

        new CloudImageGuidePresenter(view, page.getSupportLoaderManager()).onLoadNormalShareGuide(arguments);
        // Up to 100 rounds of 20 ms, idling the looper each time until the share list arrives.
        for (int i = 0; i < 100 && view.shareUks == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // String.valueOf on the list prints "[4242]". If onShowShareGuide never ran, it prints
        // "null" and the assertion fails.
        assertEquals("[4242]", String.valueOf(view.shareUks));
    }
}
