/*
 * Builds WebAction adverts around an Action whose action field is the page URL and whose param
 * title becomes the page title. Each advert is initialised on a host activity and clicked. The two
 * tests differ in the init arguments, including the position id. For android-splash the host
 * finishes, and the opened AdvertiseContentActivity starts MainActivity when it is finished. For
 * the discovery banner the host stays open, and the page starts nothing on close. The banner test
 * also inspects the page's action manager for its bridge actions and its URL host check.
 */
package com.baidu.netdisk.ui.advertise;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.advertise.io.model.Action;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.advertise.action.WebAction;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An advert that opens a page: the click opens the advert's page, a start-screen advert leads on
 * to the main screen, and the page reaches only the landing-page actions of the bridge, from the
 * app's own hosts only.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseWebActionTest {

    private static WebAction webAdvert(String url) {
        Action action = new Action();
        action.action = url;
        action.param = new Action.Param();
        action.param.title = "活动";
        return new WebAction(action);
    }

    /**
     * Idling after setup lets the page run what it queued while loading, so its views and action
     * manager are ready to inspect.
     */
    private static AdvertiseContentActivity openPage(Intent intent) {
        AdvertiseContentActivity page = Robolectric.buildActivity(AdvertiseContentActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aStartScreenAdvertOpensItsPageAndThenTheMainScreen() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        WebAction advert = webAdvert("https://act.example/landing");
        advert.init(splash, 0, "ad-1", null, "android-splash", 1);
        advert.click();

        assertTrue(splash.isFinishing());
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvertiseContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://act.example/landing", opened.getStringExtra("extra_url"));
        assertEquals("活动", opened.getStringExtra("extra_title"));

        AdvertiseContentActivity page = openPage(opened);
        assertNotNull(page.findViewById(com.baidu.netdisk.R.id.content));
        // Finishing the splash advert's page is what leads to the MainActivity start checked next.
        page.finish();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBannerAdvertKeepsItsScreenAndItsPageGetsOnlyLandingActions() {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        WebAction advert = webAdvert("https://act.example/banner");
        advert.init(me, 1, "ad-2", null, "android-discovery-banner", 0);
        advert.click();

        assertFalse(me.isFinishing());
        AdvertiseContentActivity page = openPage(shadowOf(me).getNextStartedActivity());
        IActionManager bridge = page.getActionManager();
        assertNotNull(bridge.getAction("WPJS_ui_clipboard"));
        assertNotNull(bridge.getAction("WPJS_page_close"));
        assertNull(bridge.getAction("WPJS_page_forward"));
        assertNull(bridge.getAction("WPJS_system_buy"));
        // The banner's own host passes and a different host fails, so the check depends on the
        // URL's host and does not accept every https URL.
        assertTrue(bridge.isAllowedUrl("https://act.example/banner"));
        assertFalse(bridge.isAllowedUrl("https://ads.elsewhere.com/landing"));

        // closing a banner's page leads nowhere else
        page.finish();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
