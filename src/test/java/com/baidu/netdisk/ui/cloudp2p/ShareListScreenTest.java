package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.host.AppHost;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The friends tab (ShareListActivity) as the main screen starts it: the signed-in account's chats
 * are listed, newest first. Skipped while the screen is not built yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListScreenTest {

    private static final String SCREEN = "com.baidu.netdisk.ui.cloudp2p.ShareListActivity";

    private CloudServer server;

    private Account account;

    static boolean built(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        Assume.assumeTrue("the friends tab is not built yet", built(SCREEN));
        server = CloudServer.start().redirectApp();
        account = server.store().account("bduss-alice");
        AuthBean auth = new AuthBean();
        auth.bduss = account.bduss;
        auth.bduid = String.valueOf(account.uid);
        auth.username = "alice";
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void chat(long uk, int type, String name, String content, long ctime) {
        ContentValues values = new ContentValues();
        values.put("group_id_conversation_uk", uk);
        values.put("conversation_type", type);
        values.put("conversation_name", name);
        values.put("msg_content", content);
        values.put("ctime", ctime);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CloudP2PContract.ConversationContract.buildConversationsUri(account.bduss), values);
    }

    @Test
    public void theChatsOfTheAccountAreListed() {
        chat(2001L, 0, "bob", "see you tomorrow", 200L);
        chat(600001L, 1, "weekend trip", "who brings the tent?", 300L);

        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SCREEN))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity screen = AppHost.startAndFollow(intent);

        assertEquals(SCREEN, screen.getClass().getName());
        String shown = AppHost.describe(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("weekend trip"));
        assertTrue(shown, shown.contains("bob"));
        assertTrue("newest chat first: " + shown, shown.indexOf("weekend trip") < shown.indexOf("bob"));
    }
}
