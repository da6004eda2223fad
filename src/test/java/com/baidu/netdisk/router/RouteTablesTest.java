package com.baidu.netdisk.router;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Routes of the tables that first-commit code navigates to, with their parameters injected. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRouteClassScan.class)
public class RouteTablesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // an installed app has a version name, which ARouter keys its route cache by
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "11.0";
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(mApp);
    }

    @After
    public void tearDown() {
        // the next test's app starts ARouter afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
    }

    @Test
    public void theTimelineChannelsLinkAndThePurchasedRouteOpenTheirScreens() {
        // as the service channel card opens the timeline
        UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/timeline/activity");
        assertEquals(AlbumTimelineActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // type 4 is the purchased list's "other" tab
        ARouter.getInstance().build("/trade/native/personal/PurchasedActivity").withInt("type", 4).navigation(mApp);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PurchasedActivity.class.getName(), started.getComponent().getClassName());
        PurchasedActivity purchased = Robolectric.buildActivity(PurchasedActivity.class, started).setup().get();
        TabLayout tabs = (TabLayout) purchased.findViewById(com.baidu.netdisk.R.id.product_type_tab);
        assertEquals(2, tabs.getSelectedTabPosition());
        purchased.finish();
    }
}
