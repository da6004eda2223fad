package com.baidu.netdisk.tradeplatform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.provider.LoginRegister;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.tradeplatform.feed.ui.FeedActivity;
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter;
import com.baidu.netdisk.tradeplatform.launch.LauncherActivity;
import com.baidu.netdisk.tradeplatform.library.view.widget.StatusListView;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.account.LoginRegisterActivity;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The mall after the user signed in on the app's own sign-in screen (no test sign-in helper). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class MallAfterSignInTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        // the list is static: earlier tests' apps registered theirs (each signs in once more); this app's is the last
        List<?> callBacks = ReflectionHelpers.getStaticField(LoginRegister.class, "sLoginCallBacks");
        // Keeps only the last entry, so with three callbacks the first two go. The list must hold
        // at least one entry, because on an empty list subList(0, -1) throws.
        callBacks.subList(0, callBacks.size() - 1).clear();
        AccountUtils.getInstance().clear();
        mServer = CloudServer.start().redirectApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    @Test
    public void theRecommendTabListsTheServersFeedAfterASignIn() throws Exception {
        TradeEndpoints.Mall mall = TradeEndpoints.mall(mServer.store());
        mall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);
        mall.addDetail("doc-1", "考研资料", 4, 990, "s-1", "书店");
        // signed out, the main screen asks the user to sign in
        Activity login = AppHost.startAndFollow(new Intent(mApp, MainActivity.class)
                .setAction("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT"));
        assertEquals(LoginRegisterActivity.class, login.getClass());
        ((EditText) AppHost.findView(login, "account_login_name")).setText("reader");
        AppHost.findView(login, "account_login_button").performClick();
        assertEquals(MainActivity.class, AppHost.follow(login).getClass());

        MainActivity shown = (MainActivity) AppHost.startAndFollow(new Intent(mApp, LauncherActivity.class)
                .setData(Uri.parse("pmall://pan.baidu.com/")));
        // FeedActivity runs inside MainActivity's LocalActivityManager, under its class name.
        Activity home = shown.getLocalActivityManager().getActivity(FeedActivity.class.getName());
        new TradeHost().await(() -> AppHost.findView(home, "feed_content_list") != null); // the server's tabs came
        final FeedListAdapter feed = (FeedListAdapter) ((StatusListView) AppHost.findView(home, "feed_content_list"))
                .getListView().getAdapter();
        // The list view can appear before its feed has loaded, so the test waits a second time for
        // the adapter to hold data.
        new TradeHost().await(() -> feed.getData() != null && !feed.getData().isEmpty());
        assertEquals("考研资料", feed.getData().get(0).getTitle());
        // the server knows the account under the uid the app keeps
        assertEquals(String.valueOf(mServer.store().account(AccountUtils.getInstance().getBduss()).uid),
                AccountUtils.getInstance().getUid());
    }
}
