package com.baidu.netdisk.uiframe.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.router.UriRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The frame's page by its route: the "all services" channel's address (type 1) opens CommonActivity
 * with the services page that ServicePageBuilder puts into its intent; the video page's (type 2)
 * opens the video service home that VideoPageBuilder builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRouteClassScan.class})
public class CommonActivityRouteTest {

    @Test
    public void theAllServicesRouteOpensTheServicesPage() throws InterruptedException {
        Activity page = openRoute("bdnetdisk://router/netdisk/uiframe/activity?type=1");
        String shown = AppHost.describe(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("所有服务"));
    }

    /** The video service home (type 2): its title bar, with the secondary title bar (type 22) laid under it. */
    @Test
    public void theVideoRouteOpensTheVideoHomeWithItsSecondaryTitleBar() throws InterruptedException {
        Activity page = openRoute("bdnetdisk://router/netdisk/uiframe/activity?type=2");
        String shown = AppHost.describe(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("视频"));
        View bar = page.findViewById(R.id.secondary_title_bar);
        assertNotNull(shown, bar);
        assertTrue(bar.isShown());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        assertEquals(R.id.title_bar_general_root_view, params.getRules()[RelativeLayout.BELOW]);
    }

    private static Activity openRoute(String route) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        // an earlier test's app started ARouter: this app starts it afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        UriRouter.INSTANCE.navigate(route);
        // the router's interceptors run off the main thread before the page starts
        Intent routed = null;
        for (long until = System.currentTimeMillis() + 20000; routed == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            routed = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the route started nothing", routed);
        assertEquals(CommonActivity.class.getName(), routed.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommonActivity.class, routed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
