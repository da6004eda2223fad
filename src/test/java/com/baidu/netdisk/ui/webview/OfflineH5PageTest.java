/*
 * Opens an offline package page the way the app reaches it, then checks that the page's file is
 * served and that its bridge answers. setUp signs in against a local CloudServer, writes a
 * manifest and index.html under the app's files dir, and opens a CommonWebViewActivity. That
 * page's WebViewClient takes a WPJS_page_forward call, which starts OfflineH5PackageActivity. The
 * call helper feeds a bdwpin address to a page's WebViewClient, idles the main looper and turns
 * the last evaluated script back into the answer's responseData. tearDown stops the server and
 * clears the stored account.
 */
package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy;
import com.baidu.netdisk.tradeplatform.TradePlatformHelper;
import com.baidu.netdisk.ui.trade.TradeImagePagerActivityEx;
import com.example.stubserver.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mall page of an offline package as the app opens it (a web page's WPJS_page_forward "wappage"
 * with its package id): the page is served from the installed package, and its bridge answers the
 * purchased-content actions (download, download path, cache state, media play, file operation).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineH5PageTest {

    /**
     * Robolectric's application; setUp uses it for the files dir and for the queue of activities
     * it has started.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private CloudServer mServer;
    private Activity mPage;
    private WebView mWeb;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, which is handed this server.
        mServer = CloudServer.start().redirectApp();
        ServiceHost.signIn(mServer, "offline-h5-bduss", null);
        // as the app does at sign-in (tradeplatform.AccountChangeListener)
        TradeApiFacade.initTradePlatform(mApp);
        // The package sits at offline_h5/mall/1 in the files dir; the manifest maps the URL path
        // /mall/index.html to the local file index.html, which the first test reads back through
        // shouldInterceptRequest.
        File dir = new File(mApp.getFilesDir(), "offline_h5/mall/1");
        write(new File(dir, "manifest.json"), "{\"files\":[{\"url\":\"/mall/index.html\",\"file\":\"index.html\"}]}");
        write(new File(dir, "index.html"), "<p>mall</p>");

        // startActivity only records an intent on the application; the next line takes it with
        // getNextStartedActivity and builds the activity from it.
        CommonWebViewActivity.startActivity(mApp, "https://pan.example/act/page");
        Activity common = Robolectric.buildActivity(CommonWebViewActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        // Runs work posted to the main looper before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webView(common);
        // The forward params give the page type wappage, the online URL and the package id mall;
        // the common page then starts OfflineH5PackageActivity, as the assertion below checks.
        String forward = "{\"page\":\"wappage\",\"url\":\"https://pan.example/mall/index.html\",\"pkgid\":\"mall\"}";
        // A true result means the bridge took the bdwpin address instead of the WebView loading
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdwpin://WPJS_page_forward/open/cb_0?params=" + Uri.encode(forward)));
        Intent offline = shadowOf(common).getNextStartedActivity();
        assertEquals(OfflineH5PackageActivity.class.getName(), offline.getComponent().getClassName());
        // This page and its WebView (mWeb) receive every later bridge call made through
        // call(action, params).
        mPage = Robolectric.buildActivity(OfflineH5PackageActivity.class, offline).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        mWeb = webView(mPage);
    }

    @After
    public void tearDown() {
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    /**
     * Creates missing parent directories, writes the text as UTF-8 over any existing file and
     * closes the stream through try-with-resources.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Finds the BaseWebViewFragment by its tag; an activity that is not a FragmentActivity throws
     * ClassCastException, and a missing fragment throws NullPointerException.
     */
    private static WebView webView(Activity activity) {
        return ((BaseWebViewFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment")).getWebView();
    }

    private JSONObject call(String action, String params) throws Exception {
        return call(mWeb, action, params);
    }

    /** The page calls the action (HANDLER/ACTION); the answer's responseData (null when none came). */
    static JSONObject call(WebView web, String action, String params) throws Exception {
        // The script seen before the call is kept so that a call with no answer is not mistaken
        // for the previous call's answer.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // The callback id is always cb_9, so the answer is picked by which script came last, not
        // by its id.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdwpin://" + action + "/cb_9?params=" + Uri.encode(params)));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Returns null when no script has run yet or the last script did not change; an answer
        // textually equal to the previous one also reads as null.
        if (script == null || script.equals(before)) {
            return null;
        }
        // The script passes one JSON string literal in parentheses. The text between the first '('
        // and the last ')' is wrapped in [] so that JSONArray unescapes it, and getString(0) gives
        // the message. For example, f("{\"responseData\":{}}") yields {"responseData":{}}.
        String message = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]")
                .getString(0);
        // Throws JSONException if the message has no responseData object.
        return new JSONObject(message).getJSONObject("responseData");
    }

    @Test
    public void thePackagesPageIsServedAndItsBridgeAnswers() throws Exception {
        // The WebView is pointed at the online URL; its content comes from the package through
        // request interception.
        assertEquals("https://pan.example/mall/index.html", shadowOf(mWeb).getLastLoadedUrl());
        WebResourceResponse served = shadowOf(mWeb).getWebViewClient()
                .shouldInterceptRequest(mWeb, "https://pan.example/mall/index.html");
        // With the \A delimiter, Scanner returns the whole stream as one token.
        assertEquals("<p>mall</p>", new Scanner(served.getData(), "UTF-8").useDelimiter("\\A").next());

        // a sound of an album is queued for caching, and the cache state then names it
        call("WPJS_ability_download/download",
                "{\"type\":1,\"size\":60,\"pid\":\"album-1\",\"skuid\":\"k1\",\"name\":\"第一集\",\"format\":\"mp3\"}");
        // Media tasks are keyed by type and "pid_skuid", here 1 and album-1_k1.
        assertNotNull(new TaskManagerProxy(mApp).getMediaTaskSync(1, "album-1_k1"));
        // the mall has no such sound, so its caching fails; the page hears that before its next call
        for (int i = 0; i < 200 && !String.valueOf(shadowOf(mWeb).getLastEvaluatedJavascript()).contains("network error"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cache state is asked with type as the string "1", while the download sent the number
        // 1.
        JSONObject cache = call("WPJS_offline_cache/get", "{\"type\":\"1\",\"pid\":\"album-1\"}");
        assertEquals(1, cache.getInt("code"));
        assertEquals("[\"k1\"]", cache.getJSONObject("result").getJSONArray("data").toString());

        // where the mall's sounds are kept on the phone
        JSONObject path = call("WPJS_system_downpath/getDownPath", "{\"type\":\"1\"}");
        assertEquals(1, path.getInt("code"));
        // The whole answer is the assertion message; the path must be absolute.
        assertTrue(path.toString(), path.getJSONObject("result").getString("path").startsWith("/"));

        // nothing plays
        JSONObject play = call("WPJS_media_play/getAudioState", "{\"monitorState\":\"1\"}");
        assertEquals(1, play.getInt("code"));
        // Nothing was played, so the state is MEDIA_STOP.
        assertEquals(TradePlatformHelper.MEDIA_STOP, play.getJSONObject("result").getInt("state"));

        // a picture of a product opens in the mall's picture preview
        call("WPJS_file_operation/openfile", "{\"mode\":\"image\",\"pid\":\"pic-1\",\"index\":0}");
        Intent preview = shadowOf(mPage).getNextStartedActivity();
        assertEquals(TradeImagePagerActivityEx.class.getName(), preview.getComponent().getClassName());
        assertEquals("pic-1", preview.getStringExtra("com.baidu.netdisk.IMAGE_PID"));

        // a download the page left incomplete is refused
        JSONObject incomplete = call("WPJS_ability_download/download", "{\"pid\":\"album-1\"}");
        assertEquals(0, incomplete.getInt("code"));
        assertEquals("hiatus params failed", incomplete.getString("msg"));
    }

    @Test
    public void aDownPathOfATypeThatIsNoNumberIsAnsweredAsFailed() throws Exception {
        // A type that is no number still gets an answer (not null), with code 0.
        JSONObject path = call("WPJS_system_downpath/getDownPath", "{\"type\":\"audio\"}");
        assertNotNull(path);
        assertEquals(0, path.getInt("code"));
    }
}
