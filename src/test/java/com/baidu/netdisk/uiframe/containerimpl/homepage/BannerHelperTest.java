/*
 * Checks BannerHelper.parse on tab-separated banner lines and isValidBanner's choice, including
 * that a banner marked closed through OperationManager stops being valid while others with the
 * same text stay valid.
 */
package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.app.Application;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.recent.ui.model.HomeTextBannerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home page's text banner: which configured banner is shown, and that one the user closed
 * stays closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerHelperTest {

    @Before
    public void setUp() {
        // The test runs under a plain Application, so the static context is filled by hand before
        // each test.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void configuredBannerNeedsAnIdAndAText() {
        BannerHelper helper = new BannerHelper(null);
        // A line holds four tab-separated fields: id, text, an empty field and the link. An empty
        // text parses but is not valid, while a non-numeric id or only two fields make parse
        // return null.
        assertTrue(helper.isValidBanner(BannerHelper.parse("7001\t新功能上线\t\thttps://a.example/x")));
        assertFalse(helper.isValidBanner(BannerHelper.parse("7002\t\t\thttps://a.example/x")));
        assertNull(BannerHelper.parse("no-id\ttext\t\t"));
        assertNull(BannerHelper.parse("7003\ttext"));
    }

    @Test
    public void closedBannerIsNotShownAgain() {
        BannerHelper helper = new BannerHelper(null);
        HomeTextBannerData banner = BannerHelper.parse("7101\t活动\t\thttps://a.example/y");
        HomeTextBannerData other = BannerHelper.parse("7102\t活动\t\thttps://a.example/z");
        assertTrue(helper.isValidBanner(banner));

        // The close mark is kept per id and second value: (7101, 2) is closed while (7101, 3) is
        // not, and id 7102 is unaffected.
        OperationManager.markActivityClosed(7101, 2);

        assertFalse(helper.isValidBanner(banner));
        assertTrue(helper.isValidBanner(other));
        assertTrue(OperationManager.isActivityClosed(7101, 2));
        assertFalse(OperationManager.isActivityClosed(7101, 3));
    }
}
