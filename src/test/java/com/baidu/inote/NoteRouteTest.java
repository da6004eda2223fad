package com.baidu.inote;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.router.UriRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's notes channel (code 1003) opens the notes screen by its route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRouteClassScan.class)
public class NoteRouteTest {

    @After
    public void tearDown() {
        // the next test's app starts ARouter afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
    }

    @Test
    public void theNotesChannelsRouteOpensTheNotesScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // an installed app has a version name, which ARouter keys its route cache by
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        // an earlier test's app started ARouter: this app starts it afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        UriRouter.INSTANCE.navigate("bdnetdisk://router/note/native/NoteMainActivity");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", started);
        assertEquals(NoteMainActivity.class.getName(), started.getComponent().getClassName());
    }
}
