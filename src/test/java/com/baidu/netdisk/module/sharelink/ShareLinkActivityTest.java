/*
 * Launches the app with share extras against a CloudServer started for the test and follows it to
 * ShareLinkActivity. It then waits for the shared file's title, presses save and waits for the
 * file to appear in the reader's account on the server. The owner's file and share are created on
 * the server first, and the reader is signed in before the launch.
 */
package com.baidu.netdisk.module.sharelink;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A launch with a share's id, owner and password (Navigate's share-link launch) opens the share's
 * page, which shows the shared file and saves it to the signed-in user's netdisk.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so work
        // posted back to it runs; the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theShareLinkLaunchShowsTheSharedFileAndSavesIt() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        HostScheduler scheduler = new HostScheduler();
        try {
            Account owner = server.store().account("share-owner-bduss");
            long fsId = owner.addFile("/docs/report.pdf", 2048, "md5-report", "fail").fsId;
            Account.Share share = owner.share(Collections.singletonList(fsId), "k9z3", 0);
            final Account me = ServiceHost.signIn(server, "share-reader-bduss", "reader");

            // The userKey extra carries the owner's uid, and privateKey the share's password, the
            // same "k9z3" the share was made with.
            final Activity page = AppHost.startAndFollow(AppHost.launcherIntent()
                    .putExtra("shareId", String.valueOf(share.shareId))
                    .putExtra("userKey", String.valueOf(owner.uid))
                    .putExtra("privateKey", "k9z3"), scheduler);

            assertTrue(page.getClass().getName(), page instanceof ShareLinkActivity);
            waitFor(() -> AppHost.findView(page, "single_share_file_title") != null);
            assertEquals("report.pdf", ((TextView) AppHost.findView(page, "single_share_file_title")).getText().toString());
            assertEquals(View.GONE, AppHost.findView(page, "share_link_state").getVisibility());
            AppHost.findView(page, "share_link_save").performClick();
            waitFor(() -> me.get("/report.pdf") != null);
        } finally {
            scheduler.stop();
            server.stop();
            // Clearing the account signs the app out, so later tests do not start with this
            // reader.
            AccountUtils.getInstance().clear();
        }
    }
}
