/*
 * Signs a user in against a CloudServer started for the test, turns on the code lock flag in the
 * "account" preferences and takes SettingsActivity through its full start. It then drains every
 * activity start the app asked for and expects VerifyCodedLockActivity among them.
 */
package com.baidu.netdisk.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.ui.SettingsActivity;
import com.baidu.netdisk.ui.account.VerifyCodedLockActivity;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own start joins the screen lock: with the code lock on, a screen shown asks for the code. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    @Test
    public void withTheCodeLockOnAScreenComingToTheFrontAsksForTheCode() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn(server, "lock-bduss", null);
        // a screen an earlier test paused in the last 2 s would count as this app's own
        ReflectionHelpers.setStaticField(ScreenLockManager.class, "lastActiveTime", 0L);
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("code_lock_enabled", true).commit();

        // setup() takes the screen through create, start and resume, so it comes to the front.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Starts without a component are kept as the intent's text, so the failure message
            // still lists them.
            started.add(next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName());
        }
        // The flag and the server are cleaned up before the assertion, so a failure here leaves no
        // code lock on for later tests.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().remove("code_lock_enabled").commit();
        server.stop();
        assertTrue(started.toString(), started.contains(VerifyCodedLockActivity.class.getName()));
    }
}
