package com.baidu.netdisk.ui.xpan.transmission;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab's transfer assistant: "receive files" makes the account's collection and shows its QR code. */
@RunWith(RobolectricTestRunner.class)
public class TransCollectScreenTest {

    @Test
    public void receivingFilesMakesTheCollectionAndShowsItsCode() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        HostScheduler scheduler = new HostScheduler();
        try {
            AuthBean bean = new AuthBean();
            bean.bduss = "collect-bduss";
            bean.bduid = String.valueOf(server.store().account(bean.bduss).uid);
            AccountUtils.getInstance().saveAuthBean(bean);
            Activity me = Robolectric.buildActivity(Activity.class).setup().get();
            Activity home = AppHost.startAndFollow(TransAssistantActivity.IntentFactory.createIntent(me, -1, 0), scheduler);

            Activity collect = AppHost.click(home, "bt_collect", scheduler);
            assertEquals(View.VISIBLE, AppHost.findView(collect, "tv_save").getVisibility());
            String code = ConfigPreferences.getPreferences().getString("trans_assistant_default_qrcode", "");
            assertTrue(code, code.contains("trans/v1/qrcode"));
        } finally {
            scheduler.stop();
            server.stop();
            AccountUtils.getInstance().clear();
        }
    }
}
