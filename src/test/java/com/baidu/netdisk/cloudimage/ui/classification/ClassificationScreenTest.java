package com.baidu.netdisk.cloudimage.ui.classification;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.host.AppHost;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The people, places and things of the album with no photo classified yet and the photo backup
 * off: the empty page offers to switch the backup on, and its button opens the backup settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassificationScreenTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        server.store().account("bduss-classification");
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-classification";
        auth.bduid = "9";
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEmptyAlbumOffersTheBackupSettings() throws Exception {
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class,
                new Intent()).setup().get();
        View button = AppHost.findView(activity, "empty_refresh_button");
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("还没有可分类的照片", ((TextView) AppHost.findView(activity, "empty_text")).getText().toString());
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBackupSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.baidu.netdisk.intent.extra.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS", false));
    }
}
