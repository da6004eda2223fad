/*
 * Drives the shared-with-me folder screen end to end against a CloudServer. An owner account
 * creates two folders, and the signed-in member accepts invites to both through
 * ShareDirectoryCaller. The screen is then launched the way other code launches it. The test
 * clicks a row and waits for the folder's file, then sends the back key and checks that the page
 * stays open and lists both folders again. Every wait goes through until, which interleaves the
 * HostScheduler's queued work, real sleeps and main-looper idling, so setUp must create the
 * scheduler before any wait, and tearDown stops it, stops the server and clears the account.
 */
package com.baidu.netdisk.ui.sharedirectory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ShadowPostingResultReceiver;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.ShareDirectoryEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folders shared with the user (共享给我的), as the accept screen opens them: a folder opened
 * from the list, back leads to the list again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class ShareToMeDirectoryActivityTest {

    /**
     * Session token the member signs in with; accept passes the same value to
     * acceptShareDirectory, so the invites are accepted by the signed-in member.
     */
    private static final String MEMBER = "share-to-me-member-bduss";

    private CloudServer mServer;
    private Application mApp;
    private HostScheduler mScheduler;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mScheduler = new HostScheduler();
    }

    @After
    public void tearDown() {
        // Stops the scheduler and the server and clears the signed-in account, so the next test
        // starts with no queued work and nobody signed in.
        mScheduler.stop();
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    /** Runs the app's jobs and services and the main thread until done (at most about 20 s). */
    private void until(BooleanSupplier done) throws InterruptedException {
        // Each pass costs 50 ms of real sleep plus 200 ms of looper time, so 80 passes give 80 ×
        // 250 ms = 20 s at most. The condition is checked before each pass, so one that is already
        // true returns at once with nothing run. until never fails by itself; callers assert after
        // it.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            mScheduler.runPending();
            Thread.sleep(50);
            // the list's loader holds a reload back 400 ms after its last load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Returns true only when the decor view's description contains every given text, and true for
     * no texts at all; callers pass names wrapped in quotes, as "\"Trip\"".
     */
    private static boolean shows(Activity screen, String... texts) {
        String shown = AppHost.describe(screen.getWindow().getDecorView());
        for (String text : texts) {
            if (!shown.contains(text)) {
                return false;
            }
        }
        return true;
    }

    /** The owner shares the folder with the member, who accepts the invite. */
    private void accept(Account owner, String path) throws InterruptedException {
        // The invite is made in the server's store directly for the owner; only the acceptance
        // goes through the app's caller, under the MEMBER token.
        ShareDirectoryEndpoints.Invite invite = ShareDirectoryEndpoints.invite(mServer.store(), owner, path);
        ServiceHost.Result joined = new ServiceHost.Result();
        new ShareDirectoryCaller().acceptShareDirectory(mApp, invite.fid, invite.uk, invite.invitorUk, invite.tt,
                invite.sign, null, joined, MEMBER, "0");
        // The wait ends when joined.done's count reaches zero, so the second accept and the screen
        // only start after this acceptance is done.
        until(() -> joined.done.getCount() == 0);
    }

    @Test
    public void backInASharedFolderLeadsToTheListOfSharedFolders() throws Exception {
        Account owner = mServer.store().account("share-to-me-owner-bduss");
        owner.mkdir("/Trip", null);
        // The file gives /Trip content that the opened folder must list, while /Baby stays empty
        // and only has to appear in the list.
        owner.addFile("/Trip/a.jpg", 10, "0123456789abcdef0123456789abcdef", null);
        owner.mkdir("/Baby", null);
        // The member signs in after the owner's tree exists and before the accepts, which run
        // under the member's token.
        ServiceHost.signIn(mServer, MEMBER, "member");
        accept(owner, "/Trip");
        accept(owner, "/Baby");

        // the list of shared folders, as the accept screen opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started from a plain host activity with null as its second argument;
        // AppHost follows the intent it fires, using the scheduler.
        ShareToMeDirectoryActivity.startActivity(host, null);
        Activity page = AppHost.startAndFollow(shadowOf(host).getNextStartedActivity(), mScheduler);
        // Waiting and then asserting the same condition lets a timeout fail with the page's whole
        // description as the message.
        until(() -> shows(page, "\"Trip\"", "\"Baby\""));
        assertTrue(AppHost.describe(page.getWindow().getDecorView()), shows(page, "\"Trip\"", "\"Baby\""));

        // findText returns the view showing the name; walking up the parents to the first ListView
        // finds the list that owns the row, and with no enclosing ListView the cast at the top of
        // the tree throws.
        View row = AppHost.findText(page.getWindow().getDecorView(), "Trip");
        View parent = row;
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        // getPositionForView maps the row back to its adapter position, so the click carries the
        // same position and id that a tap on that row would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        until(() -> shows(page, "\"a.jpg\""));
        assertTrue(AppHost.describe(page.getWindow().getDecorView()), shows(page, "\"a.jpg\""));

        // the hardware back key goes up to the list
        View decor = page.getWindow().getDecorView();
        // Both ACTION_DOWN and ACTION_UP are sent, as for a real key press; the page must return
        // to the list rather than finish.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> shows(page, "\"Trip\"", "\"Baby\""));
        assertFalse("back closed the page", page.isFinishing());
        assertTrue(AppHost.describe(page.getWindow().getDecorView()), shows(page, "\"Trip\"", "\"Baby\""));
    }
}
