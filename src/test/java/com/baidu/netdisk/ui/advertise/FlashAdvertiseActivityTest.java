/*
 * Starts FlashAdvertiseActivity under a plain Application with an empty advert content provider,
 * and expects it to finish when it finds no splash advert. BaseApplication.mContext is set and
 * AdvertiseProvider is registered before the activity is built, because its lookup goes through
 * the advert table. The test then polls up to 50 times at 20 ms, idling the main looper each
 * round, until the activity is finishing.
 */
package com.baidu.netdisk.ui.advertise;

import android.app.Application;
import android.os.Looper;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisk.advertise.storage.db.AdvertiseProvider;
import com.baidu.netdisk.ui.advertise.manager.AdvertiseShowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash advert over the app: with no splash advert in the table the screen closes and the
 * user is where he was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashAdvertiseActivityTest {

    @After
    public void tearDown() {
        // AdvertiseShowManager holds a static sManager. Clearing it after the test keeps this
        // test's manager, made with this test's context, from carrying into the next test.
        ReflectionHelpers.setStaticField(AdvertiseShowManager.class, "sManager", null);
    }

    @Test
    public void withoutASplashAdvertTheScreenCloses() throws Exception {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AdvertiseProvider.class, AdvertiseContract.AUTHORITY);
        FlashAdvertiseActivity activity = Robolectric.buildActivity(FlashAdvertiseActivity.class).setup().get();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
