/*
 * Before each test, starts a CloudServer, points the app at it and signs in as "opener". The first
 * test opens PluginDownloadActivity with category 1 as its only entry and checks that the title
 * bar shows the signed-in name. It then taps the right button and follows the started intent into
 * CategoryActivity, whose middle title is checked. The second test turns the code lock on in the
 * "account" preferences, resets ScreenLockManager's last active time, and starts CategoryActivity.
 * It checks that none of the started intents targets VerifyCodedLockActivity.
 */
package com.baidu.netdisk.ui.open;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.lifecycle.ScreenLockManager;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.plugins.PluginDownloadActivity;
import com.baidu.netdisk.ui.account.VerifyCodedLockActivity;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The open platform's screens, reached through the file system's FSOpenApi: a plugin's download
 * list shows the signed-in account and opens its category, and that screen is outside the code lock.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPlatformScreensTest {

    private CloudServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        ServiceHost.signIn(mServer, "open-platform-bduss", "opener");
    }

    @After
    public void tearDown() {
        // commit writes synchronously, so the lock flag is gone before the next test builds any
        // screen.
        mApp.getSharedPreferences("account", Context.MODE_PRIVATE).edit().remove("code_lock_enabled").commit();
        mServer.stop();
    }

    @Test
    public void pluginListShowsTheAccountAndOpensItsOneCategory() {
        // Category id 1 is the only entry, so the right button has exactly one category to open.
        Intent intent = PluginDownloadActivity.getIntent(mApp, new ArrayList<>(Collections.singletonList(1)), "session",
                new CallbackParams());
        PluginDownloadActivity list = Robolectric.buildActivity(PluginDownloadActivity.class, intent).setup().get();
        assertEquals("opener", ((TextView) list.findViewById(R.id.open_title_bar_user_name)).getText().toString());

        list.findViewById(R.id.title_bar_right_button).performClick();
        // Robolectric records started activities instead of launching them; the next one is the
        // intent the button sent.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // 0 is the default when the extra is missing, so this assertion also fails if the category
        // id was not passed on.
        assertEquals(1, next.getIntExtra(CategoryActivity.EXTRA_CATEGORY, 0));
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        assertEquals("视频", ((TextView) category.findViewById(R.id.title_bar_middle_title)).getText().toString());
    }

    @Test
    public void withTheCodeLockOnTheCategoryScreenDoesNotAskForTheCode() {
        // commit rather than apply ensures the flag is stored before the activity is built.
        mApp.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("code_lock_enabled", true).commit();
        // Setting the last active time to 0 means any check of time since the last activity sees
        // the largest possible gap.
        ReflectionHelpers.setStaticField(ScreenLockManager.class, "lastActiveTime", 0L);
        Intent intent = new Intent(mApp, CategoryActivity.class).putExtra(CategoryActivity.EXTRA_CATEGORY, 4);
        Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        // Drains every recorded start. An intent without a component compares as the string
        // "null", so only explicit starts of the lock screen fail the test.
        for (Intent next; (next = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            assertNotEquals(VerifyCodedLockActivity.class.getName(), String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }
}
