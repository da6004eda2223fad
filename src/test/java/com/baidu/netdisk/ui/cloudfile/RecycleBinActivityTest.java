/*
 * Robolectric tests of the recycle bin screen, run against a CloudServer started fresh for each
 * test. setUp signs an account in on that server, registers CloudFileProvider, and starts a
 * JobScheduler2 that backs a CloudFileService; tearDown stops the scheduler and then the server.
 * Each test deletes two files through the Account, opens the screen from its own launch intent,
 * and polls with awaitShown until the listed names match. Each poll hands pending jobs to the
 * service and advances the main looper. The restore test then checks both the screen and the
 * server's bin.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.host.ShadowPostingResultReceiver;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recycle bin screen: it lists what the stand-in server's bin holds and then offers the button
 * that empties the bin (hidden while the list is empty); a long-pressed file is restored from the edit bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class RecycleBinActivityTest {

    private static final String BDUSS = "recycle-bin-test-bduss";


    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        // Registering the provider under CloudFileContract.CONTENT_AUTHORITY lets the screen's
        // content queries resolve inside Robolectric; without it they would find no provider.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        // The scheduler is started before the service is built on it, and tearDown stops it before
        // the server goes down.
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands the requests the screen sent to the file service, as the app's service does. */
    private void deliver() {
        // Only intents matching CloudFileService.SERVICE_TYPE reach onHandleIntent, with mApp as
        // the context; awaitShown calls this on every poll so requests the screen sends meanwhile
        // are also handled.
        ServiceHost.deliverAnyJobs(ServiceHost.ofType(CloudFileService.SERVICE_TYPE, intent -> mService.onHandleIntent(intent, mApp)));
    }

    /**
     * Depth-first walk that collects the text of every view with id recycle_bin_item_name,
     * assuming that id is always on a TextView. Because the result is a set, two rows showing the
     * same name count once.
     */
    private static void names(View view, Set<String> out) {
        if (view.getId() == R.id.recycle_bin_item_name) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                names(group.getChildAt(i), out);
            }
        }
    }

    private Activity open() {
        // A plain host activity is needed because RecycleBinActivity.startActivity launches from
        // an Activity; the intent it starts is read back from the shadow's queue.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecycleBinActivity.startActivity(1, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Building the screen from that captured intent gives it whatever extras startActivity put
        // on it.
        return Robolectric.buildActivity(RecycleBinActivity.class, intent).setup().get();
    }

    /** The bin opened after old.txt and pics/a.jpg were deleted. */
    private Activity openWithTwoDeletedFiles() throws Exception {
        // Files must exist on the account before delete can move them to the bin; the two calls
        // after these put exactly these two entries there.
        mAccount.addFile("/old.txt", 10, "md5a", "fail");
        mAccount.addFile("/pics/a.jpg", 20, "md5b", "fail");
        mAccount.delete("/old.txt");
        mAccount.delete("/pics/a.jpg");
        return open();
    }

    private Set<String> awaitShown(Activity activity, Set<String> expected) throws Exception {
        Set<String> shown = new HashSet<String>();
        // 20 seconds of wall-clock time; the do-while always polls at least once.
        long end = System.currentTimeMillis() + 20000;
        do {
            deliver();
            // Main-looper time is advanced 500 ms per round, and the real 50 ms sleep gives work
            // running on other threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            shown.clear();
            names(activity.getWindow().getDecorView(), shown);
        } while (!expected.equals(shown) && System.currentTimeMillis() < end);
        // Returns the last names seen even on timeout, so the caller's assertEquals reports what
        // was actually shown.
        return shown;
    }

    @Test
    public void theBinListsTheDeletedFiles() throws Exception {
        Activity activity = openWithTwoDeletedFiles();
        // The list shows only the last path segment, so /pics/a.jpg is expected as a.jpg.
        Set<String> expected = new HashSet<String>(Arrays.asList("old.txt", "a.jpg"));
        assertEquals(expected, awaitShown(activity, expected));
        // The title bar's right button is the empty-bin button; it must be visible because the
        // list holds two entries.
        View empty = activity.findViewById(R.id.title_bar_right_button);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** A long-pressed file of the bin is restored from the bar; the other stays in the bin. */
    @Test
    public void aLongPressedFileIsRestoredFromTheBar() throws Exception {
        Activity activity = openWithTwoDeletedFiles();
        Set<String> both = new HashSet<String>(Arrays.asList("old.txt", "a.jpg"));
        // Waiting for both rows ensures the a.jpg row exists before it is looked up.
        awaitShown(activity, both);

        View item = AppHost.findText(activity.getWindow().getDecorView(), "a.jpg");
        // Climbs from the text view to the RecyclerView's direct child, so the long press is sent
        // to the list row itself.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        activity.findViewById(R.id.btn_to_restore).performClick();
        Set<String> rest = new HashSet<String>(Arrays.asList("old.txt"));
        assertEquals(rest, awaitShown(activity, rest));
        // Server-side checks: one entry is left in the bin with top path /old.txt, and a.jpg is
        // back at its original /pics/a.jpg.
        assertEquals(1, mAccount.recycleBin().size());
        assertEquals("/old.txt", mAccount.recycleBin().get(0).top().path());
        assertNotNull(mAccount.get("/pics/a.jpg"));
    }
}
