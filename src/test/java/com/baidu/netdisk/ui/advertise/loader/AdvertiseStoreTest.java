/*
 * Tests the advert store through a real AdvertiseProvider under a plain Application. Adverts are
 * built with an id, a position, a start and an end in seconds, and a flow rate of 100, then
 * written as one batch of replace operations. The first test checks when SplashAdvertise.isEnabled
 * turns true. The second loads the schedules through AdvertiseLoader, checks the class created for
 * each position, and checks that a show-once splash stops being active once marked shown. The
 * third registers a show listener on AdvertiseManager and waits for its first event.
 */
package com.baidu.netdisk.ui.advertise.loader;

import android.app.Application;
import android.os.Looper;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisk.advertise.storage.db.AdvertiseProvider;
import com.baidu.netdisk.ui.advertise.AdvertiseManager;
import com.baidu.netdisk.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advert store behind the show service: which adverts are current, which kind each position
 * hands out, and that a screen with no adverts of its kind is told its positions show nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvertiseStoreTest {

    @Before
    public void setUp() {
        // The DAO, the loaders and the manager reach the advert table through the content
        // resolver, which needs the provider registered under AdvertiseContract.AUTHORITY before
        // each test.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AdvertiseProvider.class, AdvertiseContract.AUTHORITY);
    }

    private static com.baidu.netdisk.advertise.io.model.Advertise advert(String id, String pos, long start, long end) {
        com.baidu.netdisk.advertise.io.model.Advertise advertise = new com.baidu.netdisk.advertise.io.model.Advertise();
        advertise.id = id;
        advertise.posId = pos;
        advertise.start = start;
        advertise.end = end;
        advertise.flowRate = 100;
        return advertise;
    }

    private static void store(com.baidu.netdisk.advertise.io.model.Advertise... adverts) throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(AdvertiseContract.AUTHORITY,
                AdvertiseDao.buildReplaceOperations(Arrays.asList(adverts)));
    }

    /**
     * Returns seconds to match the stored start and end values. For example, now()-100 to
     * now()+100 makes a current advert, and now()-200 to now()-100 makes one that has already
     * ended.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void splashIsEnabledOnlyWhileASplashAdvertIsCurrent() throws Exception {
        assertFalse(SplashAdvertise.isEnabled());
        // An android-splash advert that ended 100 seconds ago does not enable the splash. A
        // current advert at the banner position does not enable it either; only a current advert
        // at android-splash does.
        store(advert("expired", "android-splash", now() - 200, now() - 100));
        assertFalse(SplashAdvertise.isEnabled());
        store(advert("banner", "android-discovery-banner", now() - 100, now() + 100));
        assertFalse(SplashAdvertise.isEnabled());
        store(advert("splash", "android-splash", now() - 100, now() + 100));
        assertTrue(SplashAdvertise.isEnabled());
    }

    @Test
    public void eachPositionGivesItsKindAndAShowOnceAdvertEndsWhenShown() throws Exception {
        com.baidu.netdisk.advertise.io.model.Advertise splash = advert("s1", "android-splash", now() - 100, now() + 100);
        splash.showOnce = 1;
        store(splash, advert("b1", "android-discovery-banner", now() - 100, now() + 100),
                advert("l1", "android-listicon", now() - 100, now() + 100));
        // The same splash is also inserted through the DAO, and isShown("s1") below reads that
        // back. After setShown with that value, the show-once splash reports itself as no longer
        // active.
        new AdvertiseDao().insert(splash, null);

        List<Advertise2> loaded = new ArrayList<Advertise2>();
        for (com.baidu.netdisk.advertise.io.model.Advertise data : new AdvertiseDao().getSchedules()) {
            loaded.add(AdvertiseLoader.create(data));
        }
        // Three stored schedules give three loaded adverts in the order splash, banner, list icon.
        // Each position maps to a different Advertise2 class.
        assertEquals(3, loaded.size());
        assertTrue(loaded.get(0) instanceof SplashAdvertise);
        assertTrue(loaded.get(1) instanceof BannerAdvertise);
        assertTrue(loaded.get(2) instanceof BannerAdvertiseData);

        Advertise2 shownSplash = loaded.get(0);
        assertTrue(shownSplash.isActivated());
        shownSplash.setShown(new AdvertiseDao().isShown("s1", null));
        assertFalse(shownSplash.isActivated());
        assertTrue(loaded.get(1).isActivated());
    }

    @Test
    public void aScreenWithoutAdvertsOfItsKindIsToldItsPositionsShowNothing() throws Exception {
        store(advert("b1", "android-discovery-banner", now() - 100, now() + 100));
        final List<String> events = new ArrayList<String>();
        AdvertiseManager manager = new AdvertiseManager();
        manager.addShowListener(new IOnAdvertiseShowListener() {
            @Override
            public void onShow(IAdvertiseShowable advertise) {
                events.add("show " + advertise);
            }

            @Override
            public void onHide(String position) {
                events.add("hide " + position);
            }
        });
        // Polls up to 100 rounds of 20 ms, idling the main looper so the manager's result can
        // reach the listener. The loop stops at the first event.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.destroy();
        // Only a banner advert is stored, so the listener receives exactly one event: a hide with
        // a null position, and no show.
        assertEquals(Arrays.asList("hide null"), events);
    }
}
