/*
 * Opens the profile and signature pages through AppHost and checks what they show, where the
 * signature item leads and how a blank signature is saved. The save test starts a CloudServer and
 * a HostScheduler and signs in. It then runs the scheduler's pending jobs, sleeps and idles the
 * main looper until the page finishes, so the request, its answer and the page's reaction all run.
 * Its finally block removes the stored signature, clears the account and stops the scheduler and
 * the server.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoScreenTest {

    @Test
    public void theProfilePageShowsTheAccountsItems() {
        Activity page = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, AppHost.findView(page, "nick_name_item").getVisibility());
        assertEquals(View.VISIBLE, AppHost.findView(page, "personal_signature_item").getVisibility());
    }

    @Test
    public void theSignatureItemOpensTheSignaturePage() {
        Activity page = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        // click returns the activity that the tap started, which must be the signature page.
        assertEquals(PersonalSignatureActivity.class, AppHost.click(page, "personal_signature_item").getClass());
    }

    /** A signature of blanks is saved as none: the page hands back and keeps the empty one the server stored. */
    @Test
    public void aBlankSignatureIsSavedAsNone() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        HostScheduler scheduler = new HostScheduler();
        try {
            ServiceHost.signIn(server, "signature-bduss", null);
            Activity page = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), PersonalSignatureActivity.class));
            ((EditText) AppHost.findView(page, "personal_signature_edit")).setText("   ");
            AppHost.findView(page, "title_bar_right_button").performClick();
            // Up to 200 rounds of 50 ms, about 10 s, each running the scheduler's pending jobs and
            // then the main looper, until the page finishes.
            for (int i = 0; i < 200 && !page.isFinishing(); i++) {
                scheduler.runPending();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The page hands back an empty intro in its result, not the three spaces.
            assertEquals("", shadowOf(page).getResultIntent().getStringExtra("intro"));
            // The stored preference also holds the empty signature.
            assertEquals("", ConfigPreferences.getInstance().getString("key_personal_signature_info"));
        } finally {
            ConfigPreferences.getInstance().remove("key_personal_signature_info");
            AccountUtils.getInstance().clear();
            scheduler.stop();
            server.stop();
        }
    }
}
