/*
 * Routes bridge addresses through a HybridWebViewController built on an AdvertiseContentActivity,
 * with an IActionManager written in the test that hands out only the forward, download and
 * system-buy handlers. Each test passes a bdwpin address to shouldOverrideUrlLoading, idles the
 * main looper and reads the script the NetDiskWebView last evaluated. The payment tests need no
 * server. The mall, download and failure tests start a CloudServer, sign in and tell the mall
 * through handleLogin, poll until the page hears back, and in finally stop the server and clear
 * the account. The last test records every script by overriding evaluateJavascript.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy;
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity;
import com.baidu.netdisk.ui.advertise.AdvertiseContentActivity;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.NetDiskWebView;

import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page pays an order through the bridge (WPJS_system_buy payProduct): the order goes to the
 * wallet of the page's screen and the page hears how it went; an order it can't read is refused. The
 * page also buys mall products (mallBuy) and opens the mall's pages (WPJS_page_forward).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayActionTest {

    private NetDiskWebView mWebView;
    private HybridWebViewController mController;
    /**
     * Set fresh in setUp for each test.
     */
    private AdvertiseContentActivity mScreen;

    @Before
    public void setUp() {
        // a web screen of the app (its wallet pays the page's orders)
        final AdvertiseContentActivity screen = Robolectric.buildActivity(AdvertiseContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertiseContentActivity.class)
                        .putExtra("extra_url", "https://pan.example/buy")).setup().get();
        mScreen = screen;
        // The pay and download handlers are built once and returned on every lookup; the forward
        // handler is new on each lookup.
        final HybridActionPayProduct pay = new HybridActionPayProduct(screen, screen);
        final HybridActionDownloadAbility download = new HybridActionDownloadAbility(screen, screen);
        // Maps handler names to handlers and gives null for any other name; isAllowedUrl leaves
        // URL checks to NetworkConfig.isTrustedUrl.
        IActionManager manager = new IActionManager() {
            @Override
            public HybridAction getAction(String actionName) {
                if ("WPJS_page_forward".equals(actionName)) {
                    return new HybridActionForward(screen);
                }
                if ("WPJS_ability_download".equals(actionName)) {
                    return download;
                }
                return "WPJS_system_buy".equals(actionName) ? pay : null;
            }

            @Override
            public boolean isAllowedUrl(String url) {
                return NetworkConfig.isTrustedUrl(url);
            }
        };
        mController = new HybridWebViewController(screen, null, manager);
        mWebView = new NetDiskWebView(screen);
        // Gives the WebView its current URL, the same page the screen shows.
        mWebView.loadUrl("https://pan.example/buy");
    }

    /**
     * Always calls WPJS_system_buy/payProduct under cb_9 and, unlike the other call helpers,
     * asserts the answer is addressed to cb_9; if no script was evaluated, script is null and the
     * substring call throws.
     */
    private JSONObject call(String params) throws Exception {
        assertTrue(mController.shouldOverrideUrlLoading(mWebView,
                "bdwpin://WPJS_system_buy/payProduct/cb_9?params=" + Uri.encode(params)));
        shadowOf(Looper.getMainLooper()).idle();
        // the bridge script gets the answer as one JSON string
        String script = shadowOf(mWebView).getLastEvaluatedJavascript();
        // Unwraps the single JSON string argument of the bridge script, as in
        // OfflineH5PageTest.call.
        String message = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]")
                .getString(0);
        JSONObject answer = new JSONObject(message);
        assertEquals("cb_9", answer.getString("responseName"));
        return answer.getJSONObject("responseData");
    }

    @Test
    public void anOrderGoesToTheWalletAndThePageHearsItWasNotPaid() throws Exception {
        // A well-formed order of feeValue 990; nothing completes the payment, so the answer has
        // code 0 and the wallet's not-completed message.
        JSONObject answer = call("{\"cpOrderId\":\"web-1\",\"feeValue\":990}");

        assertEquals(0, answer.getInt("code"));
        assertEquals("支付未完成，请重新支付", answer.getString("msg"));
    }

    @Test
    public void anOrderThePageDidNotGiveIsRefused() throws Exception {
        // Params that are no JSON at all get code 0 and "params error".
        JSONObject answer = call("not an order");

        assertEquals(0, answer.getInt("code"));
        assertEquals("params error", answer.getString("msg"));
    }

    @Test
    public void aMallProductThePageBuysIsBoughtAndThePageRefreshes() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        // Work given to HostScheduler runs only when runPending is called, which the polling loop
        // does on each pass.
        HostScheduler host = new HostScheduler();
        try {
            long uid = server.store().account("web-buyer").uid;
            // Registers product w-1 in the mall data of the server's store.
            TradeEndpoints.mall(server.store()).addDetail("w-1", "免费图集", 3, 0, "s-1", "图库");
            // Signs in with the uid the server issued, as a string, so the order lands under that
            // uid.
            ServiceHost.signIn("web-buyer", String.valueOf(uid), "buyer");
            // the sign-in tells the mall who buys
            AccountLogoutHelper.handleLogin(mScreen, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(mController.shouldOverrideUrlLoading(mWebView,
                    "bdwpin://WPJS_system_buy/mallBuy/cb_9?params=" + Uri.encode("{\"pid\":\"w-1\"}")));
            // Polls for up to 20 s: each pass runs pending host work, idles the main looper,
            // sleeps 10 ms and rereads the last script, stopping at the first one containing
            // "refresh".
            long until = System.currentTimeMillis() + 20000;
            String script = "";
            while (!script.contains("refresh") && System.currentTimeMillis() < until) {
                host.runPending(); // the mall's service takes the order
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                script = String.valueOf(shadowOf(mWebView).getLastEvaluatedJavascript());
            }
            // On failure the message shows the last script; it must also name goodsBoughtSuccess.
            assertTrue(script, script.contains("goodsBoughtSuccess"));
            // The server keeps the order for w-1 as o-w-1 under the buyer's uid, and it must have
            // reached FINISHED.
            assertEquals(Integer.valueOf(TradeEndpoints.FINISHED),
                    TradeEndpoints.mall(server.store()).orderStatus(uid, "o-w-1"));
        } finally {
            host.stop();
            server.stop();
            AccountUtils.getInstance().clear();
        }
    }

    @Test
    public void theBoughtPageLinkOpensTheMallsPurchasedList() {
        // Uid "7" without a server is enough, since the link only opens a page.
        ServiceHost.signIn("web-reader", "7", "reader");
        try {
            assertTrue(mController.shouldOverrideUrlLoading(mWebView,
                    "bdwpin://WPJS_page_forward/open/cb_2?params=" + Uri.encode("{\"page\":\"boughtPage\"}")));
            // The forward starts an intent carrying a pmall URI rather than a class;
            // AppHost.startAndFollow resolves it to the activity that opens.
            Intent link = shadowOf(mScreen).getNextStartedActivity();
            assertEquals("pmall://pan.baidu.com/pmall/purchased", link.getDataString());
            assertEquals(PurchasedActivity.class, AppHost.startAndFollow(link).getClass());
        } finally {
            AccountUtils.getInstance().clear();
        }
    }

    @Test
    public void aSoundThePageDownloadsIsQueuedInTheMallsCache() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        try {
            long uid = server.store().account("web-listener").uid;
            ServiceHost.signIn("web-listener", String.valueOf(uid), "listener");
            AccountLogoutHelper.handleLogin(mScreen, null);
            shadowOf(Looper.getMainLooper()).idle();
            // Download params: type 1, size 60, album pid a-1, sound skuid k1, format mp3.
            assertTrue(mController.shouldOverrideUrlLoading(mWebView, "bdwpin://WPJS_ability_download/download/cb_4?params="
                    + Uri.encode("{\"type\":1,\"size\":60,\"pid\":\"a-1\",\"skuid\":\"k1\",\"name\":\"第一集\",\"format\":\"mp3\"}")));
            shadowOf(Looper.getMainLooper()).idle();
            // queued (the mall's cache downloader may have taken it up already)
            assertEquals("k1", new TaskManagerProxy(mScreen).getMediaTaskSync(1, "a-1_k1").getSkuId());
        } finally {
            server.stop();
            AccountUtils.getInstance().clear();
        }
    }

    @Test
    public void aSoundThatFailedIsNotReportedAgainWhileTheNextSoundOfTheAlbumDownloads() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        final List<String> answers = new ArrayList<String>();
        // Every script sent to this page is appended to answers instead of keeping only the last,
        // and none reaches web content, so answers under cb_k1 and cb_k2 can each be checked.
        NetDiskWebView page = new NetDiskWebView(mScreen) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                answers.add(script);
            }
        };
        page.loadUrl("https://pan.example/buy");
        try {
            long uid = server.store().account("web-listener").uid;
            // k2 is a free sound of the album with its file; k1 is not the user's, so it fails
            TradeEndpoints.mall(server.store()).addChild("a-1", "k2", "第二集", 2, 60, 0, false).setSoundFile("a-1", "k2",
                    server.store().putContent("第二集".getBytes(StandardCharsets.UTF_8)));
            ServiceHost.signIn("web-listener", String.valueOf(uid), "listener");
            AccountLogoutHelper.handleLogin(mScreen, null);
            shadowOf(Looper.getMainLooper()).idle();
            // Requests k1 first, then k2, each under its own callback id cb_<sku>. After each
            // request it waits up to 20 s for "network error" (k1) or "successful" (k2) to appear
            // anywhere in the recorded answers.
            for (String sku : new String[] {"k1", "k2"}) {
                assertTrue(mController.shouldOverrideUrlLoading(page, "bdwpin://WPJS_ability_download/download/cb_" + sku
                        + "?params=" + Uri.encode("{\"type\":1,\"size\":60,\"pid\":\"a-1\",\"skuid\":\"" + sku
                        + "\",\"name\":\"集\",\"format\":\"mp3\"}")));
                long until = System.currentTimeMillis() + 20000;
                while (!answers.toString().contains(sku.equals("k1") ? "network error" : "successful")
                        && System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            }
            assertTrue(answers.toString(), answers.toString().contains("successful"));
            // No answer under cb_k2 may carry "network error", so k1's failure must not be
            // reported to k2's callback.
            for (String answer : answers) { // k2's page hears only that k2 came down
                assertFalse(answer, answer.contains("cb_k2") && answer.contains("network error"));
            }
        } finally {
            server.stop();
            AccountUtils.getInstance().clear();
        }
    }
}
