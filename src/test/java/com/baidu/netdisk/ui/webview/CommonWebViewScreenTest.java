package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.ui.vip.VipActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.example.stubserver.Call;
import com.example.stubserver.CloudServer;
import com.example.stubserver.Endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's common web page as its callers open it (CommonWebViewActivity.startActivity): the page
 * loads, and the page's bridge calls reach its own actions (copy text, open a native page).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewScreenTest {

    /**
     * Set by open, so tests can reach the activity the WebView lives in.
     */
    private Activity mPage;

    /**
     * Idles the main looper after setup so the fragment is in place before it is looked up by the
     * tag "BaseWebViewFragment"; without it, the chained getWebView call would throw a
     * NullPointerException.
     */
    private WebView open() {
        Application app = RuntimeEnvironment.getApplication();
        CommonWebViewActivity.startActivity(app, "https://pan.example/act/page");
        Intent started = shadowOf(app).getNextStartedActivity();
        mPage = Robolectric.buildActivity(CommonWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseWebViewFragment) ((FragmentActivity) mPage).getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment")).getWebView();
    }

    @Test
    public void theOpenedPageLoadsAndItsBridgeCallsAreAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        WebView web = open();
        Activity page = mPage;
        // The shadow records the last URL loaded, which must be exactly the URL passed to
        // startActivity.
        assertEquals("https://pan.example/act/page", shadowOf(web).getLastLoadedUrl());

        String call = "bdwpin://WPJS_ui_clipboard/copyText/cb_1?params=" + Uri.encode("{\"text\":\"hello\"}");
        // A true result means the client consumed the URL instead of letting the WebView navigate
        // to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // the copied text outlives the test (README): leave none
        ClipboardTextUtils.clearClipboard(app);

        // the page opens the member centre (WPJS_page_forward, page "usercenter")
        String forward = "bdwpin://WPJS_page_forward/open/cb_2?params=" + Uri.encode("{\"page\":\"usercenter\"}");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, forward));
        // The forward action starts VipActivity from the page activity, so the intent is read from
        // the page's shadow and not from the application's.
        Intent vip = shadowOf(page).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());

        // the page asks for the trial speed-up (page "advertisevideopage"): the incentive check offers
        // no scene of the stand-in server, so the page hears code 0
        String trial = "bdwpin://WPJS_page_forward/open/cb_3?params=" + Uri.encode("{\"page\":\"advertisevideopage\"}");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, trial));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // Backslashes are stripped before matching because the answer embeds JSON inside a
        // JavaScript string, where its quotes may be escaped.
        assertTrue(answer, answer.contains("cb_3") && answer.replace("\\", "").contains("\"code\":0"));
    }

    /** WPJS_interfacePreload_info and WPJS_preload_info: the app's service fetches addresses of its servers with the login. */
    @Test
    public void thePagesInterfaceRequestIsFetchedByTheAppsService() throws Exception {
        // Everything set up here is undone in the finally block, even when an assertion fails.
        CloudServer server = CloudServer.start().redirectApp();
        HostScheduler host = new HostScheduler();
        try {
            // The endpoint answers with the caller's token joined to its id parameter; token
            // web-proxy-bduss and id 7 give web-proxy-bduss-7. That shows the app's service made
            // the request with the login and the page's parameters.
            server.handle("act/userinfo", new Endpoint() {
                @Override
                public Object serve(Call call) {
                    return Call.ok().with("name", call.account().bduss + "-" + call.param("id", ""));
                }
            });
            ServiceHost.signIn(server, "web-proxy-bduss", null);
            WebView web = open();
            // preLoadUrl is built from the app's server URL so that it names one of the app's
            // servers; params carries id 7.
            String params = "{\"preLoadUrl\":\"" + NetworkConfig.getServerUrl() + "act/userinfo\",\"params\":{\"id\":\"7\"}}";
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "bdwpin://WPJS_interfacePreload_info/getInterfacePreloadInfo/cb_4?params=" + Uri.encode(params)));
            String answer = "";
            // Each pass runs queued host work, sleeps 50 ms and idles the main looper, and the
            // loop gives up after 20 s of wall time; the assertion then reports the last answer.
            for (long end = System.currentTimeMillis() + 20000; !answer.contains("cb_4") && System.currentTimeMillis() < end; ) {
                host.runPending();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                answer = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
            }
            assertTrue(answer, answer.contains("cb_4") && answer.contains("web-proxy-bduss-7"));

            // WPJS_preload_info: data the server setting lists for the page under an id
            GlobalConfig.getInstance().putString("private_pre_load_web_data", "{\"url_list\":[{\"url\":\"https://pan.example/act/page\","
                    + "\"preload_list\":[{\"preload_id\":\"u1\",\"preload_url\":\"" + NetworkConfig.getServerUrl() + "act/userinfo?id=8\"}]}]}");
            // The config maps this page's URL to preload id u1 and an address with id=8, and the
            // call asks for u1, so the answer to cb_6 must carry web-proxy-bduss-8.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "bdwpin://WPJS_preload_info/getPreloadInfo/cb_6?params=" + Uri.encode("{\"preLoadId\":\"u1\"}")));
            // answer still holds the cb_4 reply, so this loop waits on cb_6 in particular.
            for (long end = System.currentTimeMillis() + 20000; !answer.contains("cb_6") && System.currentTimeMillis() < end; ) {
                host.runPending();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                answer = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
            }
            assertTrue(answer, answer.contains("cb_6") && answer.contains("web-proxy-bduss-8"));
        } finally {
            // Removing the key and clearing the static sPreLoaded map by reflection keeps a later
            // test from being answered with this test's data.
            GlobalConfig.getInstance().remove("private_pre_load_web_data");
            // the fetched data are kept for the process
            ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(WebDataPrePullManager.class, "sPreLoaded").clear();
            // The scheduler and the server are stopped and the account cleared after the shared
            // preload state above.
            host.stop();
            server.stop();
            AccountUtils.getInstance().clear();
        }
    }

    /** The page's own handlers: title, client info, installed apps, permission, share, closing. */
    @Test
    public void thePageSetsItsTitleAsksAboutThePhoneAndCloses() throws Exception {
        WebView web = open();
        // Each call goes through OfflineH5PageTest.call, which returns the answer as a JSONObject;
        // setTitle answers code 1, and the title then shows in the window.
        assertEquals(1, OfflineH5PageTest.call(web, "WPJS_ui_title/setTitle", "{\"title\":\"活动规则\"}").getInt("code"));
        String shown = AppHost.describe(mPage.getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"活动规则\""));

        JSONObject info = OfflineH5PageTest.call(web, "WPJS_device_client/getClientInfo", "{}");
        assertEquals("android", info.getJSONObject("result").getString("platform"));
        JSONObject installed = OfflineH5PageTest.call(web, "WPJS_third_app/isInstall",
                "{\"packageName\":\"" + mPage.getPackageName() + "\"}");
        // Asking about the app's own package must report installed as 1.
        assertEquals(1, installed.getJSONObject("result").getInt("installed"));

        JSONObject permission = OfflineH5PageTest.call(web, "WPJS_env_permission/check",
                "{\"permission\":\"android.permission.CAMERA\"}");
        // CAMERA is not granted in this test, so the check answers granted 0.
        assertEquals(0, permission.getJSONObject("result").getInt("granted"));
        OfflineH5PageTest.call(web, "WPJS_ui_share/share", "{\"title\":\"活动\",\"url\":\"https://pan.example/act/page\"}");
        // Share starts a chooser whose EXTRA_INTENT carries the title, a newline and the URL as
        // its text.
        Intent share = shadowOf(mPage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("活动\nhttps://pan.example/act/page", share.getStringExtra(Intent.EXTRA_TEXT));

        // The close action must finish the activity itself.
        OfflineH5PageTest.call(web, "WPJS_page_close/close", "{}");
        assertTrue(mPage.isFinishing());
    }
}
