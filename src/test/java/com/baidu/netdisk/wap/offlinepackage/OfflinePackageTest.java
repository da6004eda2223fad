/*
 * Writes offline packages under files/offline_h5/<pkg>/<version>, each with a manifest.json that
 * maps URL paths to files, and checks how OfflineWebViewClient answers shouldInterceptRequest. A
 * client for an installed package serves manifest files from its highest version and returns null
 * for paths the manifest lacks. When the package is absent or its manifest does not parse, the
 * client hands the request to the wrapped page client. The page client always answers with one
 * shared empty response, so assertSame proves that a request reached it.
 */
package com.baidu.netdisk.wap.offlinepackage;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.ui.webview.OfflineWebViewClient;
import com.baidu.netdisk.ui.webview.PagePerformanceLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Offline H5 pages: an installed package answers the page's requests from its files (newest
 * version), requests the package does not hold reach no file, and a page of an unknown package
 * goes on to the page's own client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflinePackageTest {

    private Activity mActivity;
    private WebView mWebView;
    /**
     * A single instance, so assertSame can tell the page client's answer apart from any response
     * the offline client builds.
     */
    private final WebResourceResponse mNetworkAnswer =
            new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(new byte[0]));
    private final WebViewClient mPageClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return mNetworkAnswer;
        }
    };

    @Before
    public void setUp() {
        // Points the static app context at the Robolectric application before any client is built.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mWebView = new WebView(mActivity);
    }

    private static void write(File file, String text) throws IOException {
        // Parent directories are made first, so nested paths such as js/app.js can be written; an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream and never 0 for a non-empty buffer, so > 0 stops
        // exactly at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The manifest maps /mall/index.html to index.html and /mall/app.js to js/app.js; the script
     * records its version, so version 10 writes var v = 10; and shows which version answered.
     */
    private void install(String pkgId, int version, String page) throws IOException {
        File dir = new File(mActivity.getFilesDir(), "offline_h5/" + pkgId + "/" + version);
        write(new File(dir, "manifest.json"),
                "{\"files\":[{\"url\":\"/mall/index.html\",\"file\":\"index.html\"},"
                        + "{\"url\":\"/mall/app.js\",\"file\":\"js/app.js\"}]}");
        write(new File(dir, "index.html"), page);
        write(new File(dir, "js/app.js"), "var v = " + version + ";");
    }

    @Test
    public void anInstalledPackageAnswersFromItsNewestVersion() throws IOException {
        // As strings, "2" sorts above "10", so expecting the version 10 page proves the newest
        // version is chosen by number.
        install("book", 2, "<p>old</p>");
        install("book", 10, "<p>new</p>");
        PagePerformanceLogger stats = new PagePerformanceLogger("book");

        OfflineWebViewClient client = new OfflineWebViewClient(mActivity, mPageClient, "book", stats);

        // The query ?from=me is ignored, and only the path /mall/index.html is matched against the
        // manifest.
        WebResourceResponse page = client.shouldInterceptRequest(mWebView, "https://pan.example/mall/index.html?from=me");
        assertEquals("<p>new</p>", read(page.getData()));
        assertEquals("text/html", page.getMimeType());
        WebResourceResponse script = client.shouldInterceptRequest(mWebView, "https://pan.example/mall/app.js");
        assertEquals("var v = 10;", read(script.getData()));
        // The stats logger records the version that answered, 10.
        assertEquals(10, stats.getPkgVersion());
    }

    @Test
    public void aRequestThePackageDoesNotHoldReachesNoFile() throws IOException {
        install("book", 1, "<p>page</p>");

        // A null logger is accepted.
        OfflineWebViewClient client = new OfflineWebViewClient(mActivity, mPageClient, "book", null);

        // null lets the WebView load the URL itself; for an installed package, a path the manifest
        // lacks is not passed to the page client either.
        assertNull(client.shouldInterceptRequest(mWebView, "https://pan.example/other/page.html"));
    }

    @Test
    public void aPageOfAnUnknownPackageGoesToThePagesClient() {
        OfflineWebViewClient client = new OfflineWebViewClient(mActivity, mPageClient, "missing", null);

        assertSame(mNetworkAnswer, client.shouldInterceptRequest(mWebView, "https://pan.example/mall/index.html"));
    }

    @Test
    public void aBrokenManifestLeavesThePageToItsClient() throws IOException {
        // The manifest is cut off inside the array, so it cannot parse as JSON.
        write(new File(mActivity.getFilesDir(), "offline_h5/bad/1/manifest.json"), "{files: [");

        OfflineWebViewClient client = new OfflineWebViewClient(mActivity, mPageClient, "bad", null);

        assertSame(mNetworkAnswer, client.shouldInterceptRequest(mWebView, "https://pan.example/mall/index.html"));
    }
}
