package com.baidu.netdisk.router;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The trade group's route, with its parameter injected (the netdisk routes: AllServicesPageTest). */
@RunWith(RobolectricTestRunner.class)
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
    public void thePurchasedRouteOpensItsScreenAtTheTabItNames() {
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
